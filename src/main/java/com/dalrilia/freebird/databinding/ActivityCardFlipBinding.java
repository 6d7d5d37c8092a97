/*
 * Data-binding class for the activity_card_flip layout; it gives typed access to its header,
 * search bar and map container views and binds no expressions. The static id table decides which
 * slot mapBindings uses for each view, and the constructor reads the views back from those slots.
 * The inflate overloads, bind and the constructor form one path, guarded by a root-tag check. The
 * dirty flags are kept only so the ViewDataBinding scheduling works.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class ActivityCardFlipBinding extends ViewDataBinding {
    /**
     * No included layouts, so nothing is mapped for sub-bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView backIcon;
    public final LinearLayout centerText;
    public final ImageView flipIcon;
    public final RelativeLayout header;
    public final ImageView img;
    public final TextView lblheader;
    public final FrameLayout mapcontainer;
    private final LinearLayout mboundView0;
    public final EditText searchBar;
    /**
     * Starts with all bits set, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // These eight ids take slots 1 to 8, and slot 0 is the root; adding a view means adding an
        // entry here and raising the array size in the constructor.
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.lblheader, 3);
        sViewsWithIds.put(R.id.flipIcon, 4);
        sViewsWithIds.put(R.id.center_text, 5);
        sViewsWithIds.put(R.id.img, 6);
        sViewsWithIds.put(R.id.search_bar, 7);
        sViewsWithIds.put(R.id.mapcontainer, 8);
    }

    public ActivityCardFlipBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 9 is the eight mapped ids plus the root slot; a mismatch would leave a field null
        // or index out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.backIcon = (ImageView) bindings[2];
        this.centerText = (LinearLayout) bindings[5];
        this.flipIcon = (ImageView) bindings[4];
        this.header = (RelativeLayout) bindings[1];
        this.img = (ImageView) bindings[6];
        this.lblheader = (TextView) bindings[3];
        this.mapcontainer = (FrameLayout) bindings[8];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root tag is cleared before setRootTag stores this binding on the view.
        this.mboundView0.setTag(null);
        this.searchBar = (EditText) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public static ActivityCardFlipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCardFlipBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Both inflate overloads that take a parent end here, with the default component filled in
        // when none is given.
        return DataBindingUtil.<ActivityCardFlipBinding>inflate(inflater, R.layout.activity_card_flip, root, attachToRoot, bindingComponent);
    }

    public static ActivityCardFlipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCardFlipBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating without a parent skips attachment, and bind below still checks the tag.
        return bind(inflater.inflate(R.layout.activity_card_flip, null, false), bindingComponent);
    }

    public static ActivityCardFlipBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityCardFlipBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged for variant 0 of activity_card_flip is accepted; anything else throws
        // a RuntimeException naming the actual tag.
        if (!"layout/activity_card_flip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCardFlipBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the same lock that executeBindings uses to clear it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending work, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False for every id, because the layout defines no binding variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The empty switch means no observable field is ever tracked.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are cleared under the lock; since no views are bound to data, nothing
            // further runs afterwards.
            mDirtyFlags = 0;
        }
    }

}
