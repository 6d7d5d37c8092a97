/*
 * Captures the views of a payment-method row: an icon, a name text and a selection checkbox, each
 * found by id, under a relative-layout root. No view receives a value from this binding.
 * setVariable accepts the uberPayment id without keeping the object, and executeBindings only
 * clears the dirty bits. The icon, name and checkbox are public fields, so code holding the
 * binding can reach them directly.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.uber.sdk.rides.client.model.PaymentMethod;

public class UberPaymentSingleLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 are found through this id map; slot 0 is the root.
        sViewsWithIds.put(R.id.imgPayment, 1);
        sViewsWithIds.put(R.id.uber_payment_method_name, 2);
        sViewsWithIds.put(R.id.uber_payment_selected, 3);
    }
    // views
    public final android.widget.ImageView imgPayment;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView uberPaymentMethodName;
    public final android.widget.CheckBox uberPaymentSelected;

    /**
     * Begins with every bit set. The constructor's invalidateAll replaces it with 0x2, and the
     * next pass clears it, after which hasPendingBindings stays false until invalidateAll runs
     * again.
     */
    private long mDirtyFlags = -1;

    public UberPaymentSingleLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three mapped ids. A view of another widget type makes its
        // cast throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imgPayment = (android.widget.ImageView) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the id-located views are kept as mapped.
        this.rootLayout.setTag(null);
        this.uberPaymentMethodName = (android.widget.TextView) bindings[2];
        this.uberPaymentSelected = (android.widget.CheckBox) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit ever set, because no setter here adds one.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for every id except uberPayment.
        switch(variableId) {
            // the uber payment variable is accepted but not bound to any view
            case com.dalrilia.freebird.BR.uberPayment:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setUberPayment(PaymentMethod UberPayment) {

    }

    public PaymentMethod getUberPayment() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass only resets the flags, ending the pending state without touching any view.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static UberPaymentSingleLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static UberPaymentSingleLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (UberPaymentSingleLayoutBinding)DataBindingUtil.inflate(inflater, com.dalrilia.freebird.R.layout.uber_payment_single_layout, root, attachToRoot, bindingComponent);
    }
    public static UberPaymentSingleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static UberPaymentSingleLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.uber_payment_single_layout, null, false), bindingComponent);
    }
    public static UberPaymentSingleLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static UberPaymentSingleLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any root whose tag is not this layout's marker, a null tag
        // included.
        if (!"layout/uber_payment_single_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UberPaymentSingleLayoutBinding(bindingComponent, view);
    }
}
