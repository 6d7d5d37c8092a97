/*
 * Shows one BusinessModel in the offers_row_new layout: an image loaded from its image value, its
 * name, a one-line address, its distance in miles, its uberAmount text and a SUBSCRIBED marker.
 * setBusiness, or setVariable with the business id, stores the model, raises dirty bit 0x1 and
 * requests a rebind, while invalidateAll raises bit 0x2. executeBindings takes and clears the
 * flags, reads every field when either bit is set, derives the display strings and pushes them to
 * all six content views in one step. The static inflate and bind methods create the binding after
 * checking the root's layout tag.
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

/**
 * Binds the offers_row_new layout to one BusinessModel: image, name, address, distance, the
 * ride label and whether the user is subscribed to its offers.
 */
public class OffersRowNewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * img and lblDistance are public but also written by executeBindings, so text or images a
     * caller puts on them are replaced on the next pass.
     */
    public final ImageView img;
    public final TextView lblDistance;
    private BusinessModel mBusiness;
    // views
    private final LinearLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView5;
    private final TextView mboundView6;
    /**
     * Bit 0x1 marks a new business and 0x2 a full invalidate; all bits start set so pending work
     * is reported before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public OffersRowNewBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, all tagged views: root at 0, img at 1, name at 2, address at 3, lblDistance
        // at 4, uberAmount at 5 and the subscribed marker at 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.img = (ImageView) bindings[1];
        this.img.setTag(null);
        this.lblDistance = (TextView) bindings[4];
        this.lblDistance.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with the invalidate bit alone; the 0x3 mask still rebinds every
            // view.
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
            case com.dalrilia.freebird.BR.business:
                setBusiness((BusinessModel) variable);
                break;
            default:
                // Ids other than business leave the model untouched and return false.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setBusiness(@Nullable BusinessModel business) {
        // Stored before the flag is raised, so the scheduled pass sees the new model.
        this.mBusiness = business;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.dalrilia.freebird.BR.business);
        super.requestRebind();
    }

    @Nullable
    public BusinessModel getBusiness() {
        return mBusiness;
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
            // Read and cleared under the lock; a setBusiness arriving during the pass raises its
            // bit again and gets its own pass.
            mDirtyFlags = 0;
        }
        java.lang.String businessName = null;
        java.lang.String businessDistance = null;
        java.lang.String businessUberAmount = null;
        boolean businessIsSubscribed = false;
        java.lang.String businessSubscribedText = null;
        java.lang.String businessAddress = null;
        // Stays 0 when the business is null, which later shows as "0.0 mi".
        double businessActualdistance = 0;
        java.lang.String businessZipcode = null;
        java.lang.String businessCity = null;
        java.lang.String businessState = null;
        java.lang.String businessImage = null;
        com.dalrilia.freebird.model.BusinessModel business = mBusiness;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null business skips every read, leaving all strings null and isSubscribed false.
            if (business != null) {
                // read business.zipcode
                businessZipcode = business.getZipcode();
                // read business.city
                businessCity = business.getCity();
                // read business.image
                businessImage = business.getImage();
                // read business.uberAmount
                businessUberAmount = business.getUberAmount();
                // read business.isSubscribed
                businessIsSubscribed = business.isSubscribed;
                // read business.state
                businessState = business.getState();
                // read business.distance
                businessActualdistance = business.getDistance();
                // read business.name
                businessName = business.getName();
                // read business.address
                businessAddress = business.getAddress();
            }

            // read business.isSubscribed ? "SUBSCRIBED" : ""
            businessSubscribedText = ((businessIsSubscribed) ? ("SUBSCRIBED") : (""));
            // read (business.distance) + (" mi")
            businessDistance = (businessActualdistance) + (" mi");
            // read business.address + " " + business.city + " " + business.state + " " + business.zipcode
            businessAddress = (businessAddress) + (" ");
            // Joins address, city, state and zipcode with single spaces; "5 Elm St",
            // "Springfield", "IL" and "62701" give "5 Elm St Springfield IL 62701". String
            // concatenation writes a null part as the word null, so a null business gives "null
            // null null null".
            businessAddress = ((businessAddress)) + (businessCity);
            businessAddress = ((businessAddress)) + (" ");
            businessAddress = ((businessAddress)) + (businessState);
            businessAddress = ((businessAddress)) + (" ");
            businessAddress = ((businessAddress)) + (businessZipcode);
        }
        // Same mask as above, so any set flag rewrites every view; a distance of 2.5 shows as "2.5
        // mi" and a whole 3 as "3.0 mi", since a double is concatenated in its Java string form.
        if ((dirtyFlags & 0x3L) != 0) {

            // Passes the image value, null when there is no business, with the placeholder
            // drawable in both drawable arguments of CustomAdapter.loadImage.
            com.dalrilia.freebird.utils.CustomAdapter.loadImage(this.img, businessImage, getDrawableFromResource(this.img, R.drawable.placeholder), getDrawableFromResource(this.img, R.drawable.placeholder));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lblDistance, businessDistance);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, businessName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, businessAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, businessUberAmount);
            // Shows "SUBSCRIBED" for a subscribed business and an empty string otherwise,
            // including when no business is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, businessSubscribedText);
        }
    }


    @NonNull
    public static OffersRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OffersRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates offers_row_new and creates this binding, attaching to root only
        // when attachToRoot is true.
        return DataBindingUtil.<OffersRowNewBinding>inflate(inflater, com.dalrilia.freebird.R.layout.offers_row_new, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static OffersRowNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OffersRowNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params are not resolved against a container, then
        // applies bind's tag check.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.offers_row_new, null, false), bindingComponent);
    }

    @NonNull
    public static OffersRowNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OffersRowNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one data binding gives this layout's root,
        // including a root already bound.
        if (!"layout/offers_row_new_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OffersRowNewBinding(bindingComponent, view);
    }
}
