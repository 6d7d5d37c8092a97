/*
 * Shows one CategoryModel in the offer_row layout as its name and a count line such as "12
 * businesses". A caller sets the model with setOffer, directly or by id through setVariable; that
 * records dirty bit 0x1, notifies observers and requests a rebind, and executeBindings later reads
 * the model and writes both texts. invalidateAll sets bit 0x2 so a full rebind runs even with no
 * model set. The static inflate and bind methods create the binding after checking the root's
 * layout tag.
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
import com.dalrilia.freebird.model.CategoryModel;

/**
 * Binds the offer_row layout to one CategoryModel: its name and its business count.
 */
public class OfferRowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Never written by executeBindings; it is found through sViewsWithIds and left for callers to
     * set up.
     */
    public final ImageView imgLeft;
    private CategoryModel mOffer;
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    /**
     * Bit 0x1 marks a new offer and bit 0x2 a full invalidate; the initial all-ones value keeps
     * hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Places the view with id imgLeft at slot 3, after the three tagged views at slots 0 to 2.
        sViewsWithIds.put(R.id.imgLeft, 3);
    }

    public OfferRowBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the tagged root and two text views at 0 to 2, and imgLeft at 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imgLeft = (ImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the invalidate bit, dropping any pending 0x1; the 0x3 mask in
            // executeBindings still rewrites every view.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Any other id falls to default, leaving the model untouched and returning false.
            case com.dalrilia.freebird.BR.offer:
                setOffer((CategoryModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOffer(@Nullable CategoryModel offer) {
        // The field is written before the flag is raised, so the pass requested below reads the
        // new model.
        this.mOffer = offer;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that offer changed, then schedules the pass that ends in
        // executeBindings.
        notifyPropertyChanged(com.dalrilia.freebird.BR.offer);
        super.requestRebind();
    }

    @Nullable
    public CategoryModel getOffer() {
        return mOffer;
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
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so a setOffer that lands during the pass
            // raises its bit again and gets a pass of its own instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String offerName = null;
        java.lang.String offerBusinesscount = null;
        java.lang.String offerBusinesscountText = null;
        com.dalrilia.freebird.model.CategoryModel offer = mOffer;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null offer both reads are skipped, so the name text is cleared and the count
            // line becomes "null businesses" by Java string concatenation.
            if (offer != null) {
                // read offer.name
                offerName = offer.getName();
                // read offer.businesscount
                offerBusinesscount = offer.getBusinesscount();
            }

            // read (offer.businesscount) + (" businesses")
            offerBusinesscountText = (offerBusinesscount) + (" businesses");
        }
        // Both checks use 0x3, so either a new offer or invalidateAll rewrites both texts; an
        // offer with businesscount "7" shows "7 businesses".
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, offerName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, offerBusinesscountText);
        }
    }


    @NonNull
    public static OfferRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfferRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates offer_row and creates this binding for it, attaching to root
        // only when attachToRoot is true.
        return DataBindingUtil.<OfferRowBinding>inflate(inflater, com.dalrilia.freebird.R.layout.offer_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static OfferRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfferRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params are not resolved against a container, then
        // applies bind's tag check.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.offer_row, null, false), bindingComponent);
    }

    @NonNull
    public static OfferRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OfferRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one data binding gives this layout's root,
        // including a root already bound.
        if (!"layout/offer_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OfferRowBinding(bindingComponent, view);
    }
}
