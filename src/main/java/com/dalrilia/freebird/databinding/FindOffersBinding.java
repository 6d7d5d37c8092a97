/*
 * Holds references to the views of the find_offers layout, found once when the binding is built.
 * The layout binds no data: setVariable accepts nothing and executeBindings only clears the dirty
 * flags. Callers therefore reach the views only through the public fields and set them up
 * themselves. An instance comes from inflate or bind, and the constructor maps the views, tags the
 * root and calls invalidateAll, whose scheduled pass consumes the single dirty bit.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class FindOffersBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout btnDistance;
    public final ImageView btnMoreOffer;
    public final LinearLayout btnName;
    public final LinearLayout btnRideCost;
    public final LinearLayout centerText;
    public final ImageView croos;
    public final ProgressBar findofferProgressbar;
    public final ImageView img;
    public final ImageView img1;
    public final LinearLayout leftText;
    public final View line1;
    public final View line2;
    public final View line3;
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public final RecyclerView newrecyclerView;
    public final EditText searchBar;
    public final TextView searchBar1;
    public final RelativeLayout searchMain;
    public final TextView txtDistance;
    public final TextView txtName;
    public final TextView txtRideCost;
    public final ImageView upcomingOffer;

    static {
        sViewsWithIds.put(R.id.btnMoreOffer, 1);
        sViewsWithIds.put(R.id.search_main, 2);
        sViewsWithIds.put(R.id.center_text, 3);
        sViewsWithIds.put(R.id.img, 4);
        sViewsWithIds.put(R.id.search_bar, 5);
        sViewsWithIds.put(R.id.left_text, 6);
        sViewsWithIds.put(R.id.img1, 7);
        sViewsWithIds.put(R.id.search_bar1, 8);
        sViewsWithIds.put(R.id.croos, 9);
        sViewsWithIds.put(R.id.btnRideCost, 10);
        sViewsWithIds.put(R.id.txtRideCost, 11);
        sViewsWithIds.put(R.id.line1, 12);
        sViewsWithIds.put(R.id.btnName, 13);
        sViewsWithIds.put(R.id.txtName, 14);
        sViewsWithIds.put(R.id.line2, 15);
        sViewsWithIds.put(R.id.btnDistance, 16);
        sViewsWithIds.put(R.id.txtDistance, 17);
        sViewsWithIds.put(R.id.line3, 18);
        sViewsWithIds.put(R.id.findoffer_progressbar, 19);
        sViewsWithIds.put(R.id.newrecyclerView, 20);
        sViewsWithIds.put(R.id.upcoming_offer, 21);
    }

    public FindOffersBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable fields are tracked, so onFieldChange never sees a real change.
        super(bindingComponent, root, 0);
        // 22 slots: the root plus the 21 ids registered in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.btnDistance = (LinearLayout) bindings[16];
        this.btnMoreOffer = (ImageView) bindings[1];
        this.btnName = (LinearLayout) bindings[13];
        this.btnRideCost = (LinearLayout) bindings[10];
        this.centerText = (LinearLayout) bindings[3];
        this.croos = (ImageView) bindings[9];
        this.findofferProgressbar = (ProgressBar) bindings[19];
        this.img = (ImageView) bindings[4];
        this.img1 = (ImageView) bindings[7];
        this.leftText = (LinearLayout) bindings[6];
        this.line1 = (View) bindings[12];
        this.line2 = (View) bindings[15];
        this.line3 = (View) bindings[18];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root tag is cleared, since the other views were located by id rather than by a
        // binding tag.
        this.mboundView0.setTag(null);
        this.newrecyclerView = (RecyclerView) bindings[20];
        this.searchBar = (EditText) bindings[5];
        this.searchBar1 = (TextView) bindings[8];
        this.searchMain = (RelativeLayout) bindings[2];
        this.txtDistance = (TextView) bindings[17];
        this.txtName = (TextView) bindings[14];
        this.txtRideCost = (TextView) bindings[11];
        this.upcomingOffer = (ImageView) bindings[21];
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // Schedules the initial pass, which has nothing to write but clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only bit this binding uses; there are no variables to mark separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero only between invalidateAll and the following executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused and the value is ignored.
        boolean variableSet = false;
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // No observable fields exist, so every id reports no change.
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock is the whole pass: no view is written.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FindOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FindOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates find_offers under the given parent; attachToRoot decides whether it is added.
        return DataBindingUtil.<FindOffersBinding>inflate(inflater, com.dalrilia.freebird.R.layout.find_offers, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FindOffersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FindOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind validates the root tag.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.find_offers, null, false), bindingComponent);
    }

    @NonNull
    public static FindOffersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FindOffersBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs from this layout's tag, including a null tag, with a
        // RuntimeException.
        if (!"layout/find_offers_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FindOffersBinding(bindingComponent, view);
    }
}
