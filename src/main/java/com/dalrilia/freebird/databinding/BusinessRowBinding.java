/*
 * Holds the views of the business_row layout and fills five of them from one BusinessModel. A
 * caller gets an instance through inflate or bind. It then hands over the model with setBusiness,
 * either directly or through setVariable, which sets a dirty bit and asks for a rebind.
 * executeBindings later reads the model's getters, builds the display strings and pushes them into
 * the image and four text views. mDirtyFlags, guarded by locking on the instance, is the state
 * shared between the setters and executeBindings: bit 0x1 marks a new business and bit 0x2 marks a
 * full redraw.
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
import com.dalrilia.freebird.model.BusinessModel;

public class BusinessRowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView arrow;
    public final ImageView img;
    public final TextView lblDistance;
    public final LinearLayout leftLayout;
    /**
     * Last model passed to setBusiness, possibly null; executeBindings reads it once per pass.
     */
    private BusinessModel mBusiness;
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView5;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2 before the
     * first pass runs.
     */
    private long mDirtyFlags = -1L;
    public final LinearLayout textLayout;

    static {

        sViewsWithIds.put(R.id.textLayout, 6);
        sViewsWithIds.put(R.id.leftLayout, 7);
        sViewsWithIds.put(R.id.arrow, 8);
    }

    public BusinessRowBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields tracked, so no field change ever reaches
        // onFieldChange.
        super(bindingComponent, root, 0);

        // Returns 9 slots: index 0 is the root, 1 to 5 are views carrying binding tags, and 6 to 8
        // come from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        // declare or reference views with ids
        this.arrow = (ImageView) bindings[8];
        this.img = (ImageView) bindings[1];
        // Clears the tag that marked this view for mapBindings; the id-found views (arrow,
        // leftLayout, textLayout) keep theirs untouched.
        this.img.setTag(null);
        this.lblDistance = (TextView) bindings[4];
        this.lblDistance.setTag(null);
        this.leftLayout = (LinearLayout) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.textLayout = (LinearLayout) bindings[6];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first pass so the views are set even before any business is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping any earlier bits, including the -1 from
            // construction; 0x2 lies inside the 0x3 mask that executeBindings tests.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row cost
        // one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means a setBusiness or invalidateAll has not yet been consumed by
            // executeBindings.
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
            // Any other id is not handled here, and a wrong type passed for the business throws
            // ClassCastException on the cast.
            case com.dalrilia.freebird.BR.business:
                setBusiness((BusinessModel) variable);
                break;
            // Returning false reports that this layout did not accept the variable.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setBusiness(@Nullable BusinessModel business) {
        // The field is written before the lock; the bit set just after makes the next pass pick up
        // this value.
        this.mBusiness = business;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that the business variable changed.
        notifyPropertyChanged(com.dalrilia.freebird.BR.business);
        super.requestRebind();
    }

    @Nullable
    public BusinessModel getBusiness() {
        return mBusiness;
    }

    /**
     * With no observable fields registered, every id falls through to false, so no field change
     * triggers a rebind here.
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
        // Copying and clearing under the same lock as setBusiness means a model set during this
        // pass raises a fresh bit and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String businessName = null;
        java.lang.String businessDistance = null;
        int businessFare = 0;
        java.lang.String businessFareText = null;
        java.lang.String businessAddress = null;
        double businessActualdistance = 0;
        java.lang.String businessZipcode = null;
        java.lang.String businessCity = null;
        java.lang.String businessState = null;
        java.lang.String businessImage = null;
        // Read once so every getter in this pass uses the same object even if setBusiness runs
        // meanwhile.
        com.dalrilia.freebird.model.BusinessModel business = mBusiness;


        // Mask 0x3 covers both bits, so either a new business or a full invalidate rebuilds every
        // string.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null business the locals keep their defaults: strings null, fare 0, distance
            // 0.0.
            if (business != null) {
                // read business.zipcode
                businessZipcode = business.getZipcode();
                // read business.city
                businessCity = business.getCity();
                // read business.image
                businessImage = business.getImage();
                // read business.amount
                businessFare = business.getAmount();
                // read business.state
                businessState = business.getState();
                // read business.distance
                businessActualdistance = business.getDistance();
                // read business.name
                businessName = business.getName();
                // read business.address
                businessAddress = business.getAddress();
            }


            // read ("$ ") + (business.amount)
            businessFareText = ("$ ") + (businessFare);
            // read (business.distance) + (" mi")
            businessDistance = (businessActualdistance) + (" mi");
            // read (business.address) + (" ")
            businessAddress = (businessAddress) + (" ");
            // read ((("$ ") + (business.amount))) + ("")
            businessFareText = ((businessFareText)) + ("");
            // read ((business.address) + (" ")) + (business.city)
            businessAddress = ((businessAddress)) + (businessCity);
            // read (((business.address) + (" ")) + (business.city)) + (" ")
            businessAddress = ((businessAddress)) + (" ");
            // read ((((business.address) + (" ")) + (business.city)) + (" ")) + (business.state)
            businessAddress = ((businessAddress)) + (businessState);
            // read (((((business.address) + (" ")) + (business.city)) + (" ")) + (business.state)) + (" ")
            businessAddress = ((businessAddress)) + (" ");
            // read ((((((business.address) + (" ")) + (business.city)) + (" ")) + (business.state)) + (" ")) + (business.zipcode)
            businessAddress = ((businessAddress)) + (businessZipcode);
        }
        // Same mask as above, so the views are set exactly when the strings were rebuilt. Example:
        // fare 15 and distance 2.5 give "$ 15" and "2.5 mi"; address parts A, B, C, D give "A B C
        // D". A null business gives "$ 0" and "0.0 mi", and Java string concatenation writes each
        // null address part as the text null.
        if ((dirtyFlags & 0x3L) != 0) {

            // Passes the image value, null when there is no business, and the placeholder drawable
            // twice to CustomAdapter.loadImage.
            com.dalrilia.freebird.utils.CustomAdapter.loadImage(this.img, businessImage, getDrawableFromResource(this.img, R.drawable.placeholder), getDrawableFromResource(this.img, R.drawable.placeholder));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lblDistance, businessDistance);
            // mboundView2 shows the name, mboundView3 the joined address and mboundView5 the fare
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, businessName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, businessAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, businessFareText);
        }
    }


    @NonNull
    public static BusinessRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BusinessRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates business_row under the given parent; attachToRoot decides whether the new view
        // is added to it.
        return DataBindingUtil.<BusinessRowBinding>inflate(inflater, com.dalrilia.freebird.R.layout.business_row, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static BusinessRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BusinessRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then relies on bind to check the root tag.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.business_row, null, false), bindingComponent);
    }

    @NonNull
    public static BusinessRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BusinessRowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root carrying exactly this layout tag is accepted; any other tag, including null,
        // throws.
        if (!"layout/business_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BusinessRowBinding(bindingComponent, view);
    }
}
