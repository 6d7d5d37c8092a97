/*
 * Gives a user-type choice screen typed fields for its header, its two choice buttons and its two
 * icons. A view enters through inflate, which builds the tree, or through bind, which first
 * requires the root's tag string. The constructor then has mapBindings fill six slots: slot 0 is
 * the root and slots 1 to 5 are the ids put in the static block. After that the binding keeps a
 * single dirty bit, which executeBindings clears and uses for nothing else.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

/**
 * Binding for the fragment_select_user_type layout.
 * It has no variables; it gives typed access to the header and the two choices.
 */
public class FragmentSelectUserTypeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings uses this to pick the slot of each view with an id; the puts below fix that
     * numbering.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnBusiness;
    public final Button btnRider;
    public final TextView lblheader;
    // views
    private final LinearLayout mboundView0;
    /**
     * invalidateAll overwrites this with 0x1 before the constructor returns.
     */
    private long mDirtyFlags = -1L;
    public final ImageView navIcon;
    public final ImageView searchIcon;

    static {
        // navIcon goes to slot 1, lblheader to 2, searchIcon to 3, btnRider to 4 and btnBusiness
        // to 5, matching the casts in the constructor.
        sViewsWithIds.put(R.id.navIcon, 1);
        sViewsWithIds.put(R.id.lblheader, 2);
        sViewsWithIds.put(R.id.searchIcon, 3);
        sViewsWithIds.put(R.id.btnRider, 4);
        sViewsWithIds.put(R.id.btnBusiness, 5);
    }

    public FragmentSelectUserTypeBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the root slot plus the five ids above.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // here.
        this.btnBusiness = (Button) bindings[5];
        this.btnRider = (Button) bindings[4];
        this.lblheader = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's marker tag after mapBindings has read it.
        this.mboundView0.setTag(null);
        this.navIcon = (ImageView) bindings[1];
        this.searchIcon = (ImageView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, which clears the flag again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The rebind runs later, not inside this call.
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
        // No variable id is accepted, so this call never changes any state.
        boolean variableSet = false;
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // No observed fields exist, so no change ever asks for a rebind.
            case 0:
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock ends the pending state that hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentSelectUserTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSelectUserTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches the new tree to the given parent only when attachToRoot is true.
        return DataBindingUtil.<FragmentSelectUserTypeBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_select_user_type, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSelectUserTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSelectUserTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the new root is left unattached.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_select_user_type, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSelectUserTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSelectUserTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the constant means a null tag gives false instead of a
        // NullPointerException, and the message then prints null.
        if (!"layout/fragment_select_user_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectUserTypeBinding(bindingComponent, view);
    }
}
