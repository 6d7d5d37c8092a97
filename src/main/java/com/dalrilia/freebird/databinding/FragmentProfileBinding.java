/*
 * Wraps an inflated profile screen in one object whose public fields lead straight to its icons,
 * cash label and two button-like text views. A caller gets one in one of two ways: an inflate
 * method builds the view tree, or bind accepts a tree that already exists after checking its tag
 * string. The constructor has mapBindings fill an array with one slot per view and copies the
 * slots into the fields. It then marks the binding dirty and asks for a rebind. Nothing is bound
 * from data, so that rebind only clears the dirty flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

/**
 * Binding for the fragment_profile layout.
 * It has no variables; it gives typed access to 6 views with ids.
 */
public class FragmentProfileBinding extends ViewDataBinding {
    /**
     * No layouts are included, so mapBindings has no child bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled once in the static block; tells mapBindings which array slot each view id goes into.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView btnFunds;
    public final TextView btnOffers;
    public final ImageView imgCenterBird;
    public final TextView lblMyCash;
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, but invalidateAll in the constructor replaces it with 0x1 before
     * any rebind can run.
     */
    private long mDirtyFlags = -1L;
    public final ImageView navIcon;
    public final ImageView searchIcon;

    static {
        // Slot 0 belongs to the root, so these ids take slots 1 to 6, which is why the constructor
        // asks for 7 slots.
        sViewsWithIds.put(R.id.navIcon, 1);
        sViewsWithIds.put(R.id.searchIcon, 2);
        sViewsWithIds.put(R.id.imgCenterBird, 3);
        sViewsWithIds.put(R.id.lblMyCash, 4);
        sViewsWithIds.put(R.id.btnOffers, 5);
        sViewsWithIds.put(R.id.btnFunds, 6);
    }

    public FragmentProfileBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A slot whose id is not found in the tree stays null, and the matching field below would
        // then be null.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnFunds = (TextView) bindings[6];
        this.btnOffers = (TextView) bindings[5];
        this.imgCenterBird = (ImageView) bindings[3];
        this.lblMyCash = (TextView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the marker tag on the root once the root has its slot.
        this.mboundView0.setTag(null);
        this.navIcon = (ImageView) bindings[1];
        this.searchIcon = (ImageView) bindings[2];
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Leaves a rebind pending, so hasPendingBindings is true right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, so this stays true from invalidateAll until the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables, every id is refused and false comes back.
        boolean variableSet = false;
        return variableSet;
    }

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
        synchronized (this) {
            // Taking and clearing the flags under the lock ends the pending state; no view is
            // changed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set as the default, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentProfileBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, then goes through bind so the tag is
        // checked.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_profile, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal this exact string; any other tag, or none, ends in a RuntimeException
        // that shows the tag found.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileBinding(bindingComponent, view);
    }
}
