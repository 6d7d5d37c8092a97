/*
 * Data-binding class for the activity_business_list layout; it exposes the layout's views as typed
 * fields and declares no variables. A static table maps each view id to a slot index, mapBindings
 * fills an array with the inflated views by those indexes, and the constructor casts each slot
 * into its field. Every inflate and bind factory reaches the constructor, either through
 * DataBindingUtil or through bind's check of the root tag. The dirty-flag methods follow the
 * ViewDataBinding contract, but executeBindings only clears the flags because no expressions are
 * bound.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class ActivityBusinessListBinding extends ViewDataBinding {
    /**
     * Null because this layout has no included layouts that need their own bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled once in the static block below and shared by all instances.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout centerText;
    public final ImageView croos;
    public final LinearLayout distanceLayout;
    public final ImageView img;
    public final ImageView img1;
    public final TextView lblDistance;
    public final TextView lblName;
    public final TextView lblValue;
    public final LinearLayout leftText;
    public final LinearLayout nameLayout;
    public final RecyclerView recyclerView;
    public final EditText searchBar;
    public final TextView searchBar1;
    public final RelativeLayout searchMain;
    public final LinearLayout valueLayout;
    /**
     * Slot 0 of the bindings array, the layout's root LinearLayout, kept private because it has no
     * id.
     */
    private final LinearLayout mboundView0;
    /**
     * -1 sets every bit, so a new binding reports pending work until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Indexes run from 1 to 15 in layout order, and slot 0 is reserved for the root. The array
        // size passed to mapBindings must be the highest index plus one.
        sViewsWithIds.put(R.id.nameLayout, 1);
        sViewsWithIds.put(R.id.lblName, 2);
        sViewsWithIds.put(R.id.valueLayout, 3);
        sViewsWithIds.put(R.id.lblValue, 4);
        sViewsWithIds.put(R.id.distanceLayout, 5);
        sViewsWithIds.put(R.id.lblDistance, 6);
        sViewsWithIds.put(R.id.search_main, 7);
        sViewsWithIds.put(R.id.center_text, 8);
        sViewsWithIds.put(R.id.img, 9);
        sViewsWithIds.put(R.id.search_bar, 10);
        sViewsWithIds.put(R.id.left_text, 11);
        sViewsWithIds.put(R.id.img1, 12);
        sViewsWithIds.put(R.id.search_bar1, 13);
        sViewsWithIds.put(R.id.croos, 14);
        sViewsWithIds.put(R.id.recyclerView, 15);
    }

    public ActivityBusinessListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 16 slots are the 15 id-mapped views plus the root at index 0, and each cast below must
        // match that slot's view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.centerText = (LinearLayout) bindings[8];
        this.croos = (ImageView) bindings[14];
        this.distanceLayout = (LinearLayout) bindings[5];
        this.img = (ImageView) bindings[9];
        this.img1 = (ImageView) bindings[12];
        this.lblDistance = (TextView) bindings[6];
        this.lblName = (TextView) bindings[2];
        this.lblValue = (TextView) bindings[4];
        this.leftText = (LinearLayout) bindings[11];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's layout tag lets setRootTag then attach this binding to the root,
        // where DataBindingUtil.getBinding can find it.
        this.mboundView0.setTag(null);
        this.nameLayout = (LinearLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[15];
        this.searchBar = (EditText) bindings[10];
        this.searchBar1 = (TextView) bindings[13];
        this.searchMain = (RelativeLayout) bindings[7];
        this.valueLayout = (LinearLayout) bindings[3];
        setRootTag(root);
        // Marks everything dirty and schedules a rebind, so the first frame runs executeBindings.
        invalidateAll();
    }

    public static ActivityBusinessListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBusinessListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id and calls the constructor.
        return DataBindingUtil.<ActivityBusinessListBinding>inflate(inflater, R.layout.activity_business_list, root, attachToRoot, bindingComponent);
    }

    public static ActivityBusinessListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBusinessListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, so the root's XML layout parameters have nothing to
        // resolve against. It then goes through the same tag check as bind.
        return bind(inflater.inflate(R.layout.activity_business_list, null, false), bindingComponent);
    }

    public static ActivityBusinessListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBusinessListBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag proves the view came from this layout's first variant; any other view, or one
        // whose tag was changed, throws.
        if (!"layout/activity_business_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBusinessListBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because this binding tracks no separate variables or fields.
            mDirtyFlags = 1;
        }
        // requestRebind defers executeBindings to the next frame instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change is ever handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags under one lock means a concurrent invalidateAll
            // cannot be lost between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
