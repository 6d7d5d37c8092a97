/*
 * Holds references to the header and option rows of the fragment_about layout, found once by id
 * when the binding is built. No variables exist, so setVariable refuses every id, and
 * executeBindings only clears the dirty flag. Callers use the public fields to attach behaviour to
 * the views. inflate or bind creates the instance, and the constructor maps the views, tags the
 * root and schedules one pass through invalidateAll.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class FragmentAboutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout aboutLayout;
    public final ImageView backIcon;
    public final RelativeLayout header;
    public final TextView lblheader;
    public final RelativeLayout likeUs;
    // views
    private final FrameLayout mboundView0;
    /**
     * Every bit set until invalidateAll in the constructor sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public final RelativeLayout privacyPolicy;
    public final RelativeLayout rateUs;
    public final ImageView searchIcon;
    public final RelativeLayout termsOfService;

    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.lblheader, 3);
        sViewsWithIds.put(R.id.searchIcon, 4);
        sViewsWithIds.put(R.id.about_layout, 5);
        sViewsWithIds.put(R.id.rateUs, 6);
        sViewsWithIds.put(R.id.likeUs, 7);
        sViewsWithIds.put(R.id.privacyPolicy, 8);
        sViewsWithIds.put(R.id.termsOfService, 9);
    }

    public FragmentAboutBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns 10 slots, one for the root and one per registered id.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.aboutLayout = (LinearLayout) bindings[5];
        this.backIcon = (ImageView) bindings[2];
        this.header = (RelativeLayout) bindings[1];
        this.lblheader = (TextView) bindings[3];
        this.likeUs = (RelativeLayout) bindings[7];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Only the root's tag is cleared; the other views were found by id.
        this.mboundView0.setTag(null);
        this.privacyPolicy = (RelativeLayout) bindings[8];
        this.rateUs = (RelativeLayout) bindings[6];
        this.searchIcon = (ImageView) bindings[4];
        this.termsOfService = (RelativeLayout) bindings[9];
        // Records this binding on the root view.
        setRootTag(root);
        // Schedules the initial pass, which only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit in use, set on every full invalidate.
            mDirtyFlags = 0x1L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared here, so the value is never stored.
        boolean variableSet = false;
        return variableSet;
    }

    /**
     * Always false: nothing is observed, so no change can request a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flag to zero under the lock is all this pass does.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates fragment_about under the parent; attachToRoot controls whether it is added.
        return DataBindingUtil.<FragmentAboutBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_about, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view to bind for the tag check.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_about, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A tag other than this layout's, null included, throws instead of binding the wrong view.
        if (!"layout/fragment_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutBinding(bindingComponent, view);
    }
}
