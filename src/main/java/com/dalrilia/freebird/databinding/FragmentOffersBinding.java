/*
 * Exposes the nav icon and offers RecyclerView of an inflated offers layout as typed fields for
 * the code that drives the screen. The static table gives mapBindings a slot for each id, and the
 * constructor casts those slots into fields, tags the root and schedules a first pass. The inflate
 * overloads either let DataBindingUtil inflate into a parent or inflate standalone and route
 * through bind, which checks the root tag. executeBindings only resets the dirty flag that
 * invalidateAll sets, since this layout has nothing to bind.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrilia.freebird.R;

/**
 * Binding for the fragment_offers layout.
 * It has no variables; it gives typed access to the nav icon and the category list.
 */
public class FragmentOffersBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * navIcon gets slot 1 and offersRecyclerView slot 2. Slot 0 holds the root LinearLayout,
     * giving 3 entries in all.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    private final LinearLayout mboundView0;
    /**
     * Set to all bits so the binding reports pending work from the moment it is built.
     */
    private long mDirtyFlags = -1L;
    public final ImageView navIcon;
    public final RecyclerView offersRecyclerView;

    static {
        sViewsWithIds.put(R.id.navIcon, 1);
        sViewsWithIds.put(R.id.offersRecyclerView, 2);
    }

    public FragmentOffersBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each entry is cast to the type declared for its field; if the layout used a different
        // view class at one of these ids, construction would fail with a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag then ties this binding to the root.
        this.mboundView0.setTag(null);
        this.navIcon = (ImageView) bindings[1];
        this.offersRecyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        // Triggers the first rebind request once all the fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock guards mDirtyFlags against the clear done in executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, including the initial -1L.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is recognised, so this always reports false.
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
            // Swaps the flags to zero under the lock; no view is written because no values are
            // bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component for callers that do not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOffersBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_offers, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout params are not derived from a container,
        // then checks the tag through bind.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_offers, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentOffersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOffersBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for fragment_offers, reporting the tag it found.
        if (!"layout/fragment_offers_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOffersBinding(bindingComponent, view);
    }
}
