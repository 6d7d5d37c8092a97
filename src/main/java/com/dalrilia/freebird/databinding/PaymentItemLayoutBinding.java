/*
 * Maps a PaymentHistory onto the status, description and amount text views of a payment row, with
 * the time view exposed as a public field. Constructing the binding captures the views and
 * requests a first pass. setPayment records the new object and flags it dirty, and executeBindings
 * turns the flags into text updates. Setters and the binding pass coordinate only through
 * mDirtyFlags, guarded by synchronized(this).
 */
package com.dalrilia.freebird.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.model.PaymentHistory;

public class PaymentItemLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The time view is the only view looked up by id; it lands in slot 4.
        sViewsWithIds.put(R.id.timeString, 4);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView userStatusText;
    private final android.widget.TextView descText;
    private final android.widget.TextView amountText;
    public final android.widget.TextView timeString;
    // variables
    private PaymentHistory mPayment;

    /**
     * 0x1 tracks payment changes and 0x2 a requested full refresh. The initial -1 counts as
     * pending on every bit.
     */
    private long mDirtyFlags = -1;

    public PaymentItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array holds five views, with the root at index 0. Each cast below relies on the
        // layout declaring that exact widget type.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.userStatusText = (android.widget.TextView) bindings[1];
        this.userStatusText.setTag(null);
        this.descText = (android.widget.TextView) bindings[2];
        this.descText.setTag(null);
        this.amountText = (android.widget.TextView) bindings[3];
        this.amountText.setTag(null);
        this.timeString = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Guarantees one pass after construction. Until a payment arrives, the views show "User
        // null" and "-$null".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any 0x1 bit instead of adding to it. executeBindings reacts to both
                // bits alike via the 0x3 mask.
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
        // Any unknown id yields false and leaves state untouched. Passing a value of the wrong
        // type for payment fails at the cast.
        switch(variableId) {
            case com.dalrilia.freebird.BR.payment:
                setPayment((PaymentHistory) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPayment(PaymentHistory Payment) {
        // The field is written outside the lock. The text views are updated only in the later
        // binding pass, using the value present at that time.
        this.mPayment = Payment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.dalrilia.freebird.BR.payment);
        super.requestRebind();
    }

    public PaymentHistory getPayment() {
        return mPayment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing together means a change that lands during this pass raises a new
            // bit rather than being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringAmountPayment = null;
        com.dalrilia.freebird.model.PaymentHistory payment = mPayment;
        java.lang.String amountPayment = null;
        java.lang.String statusPayment = null;
        java.lang.String descPayment = null;
        java.lang.String stringUserStatusPaym = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // If payment is null, the fields stay null and concatenation yields "null". For
                // example, status "pending" and amount "8" give "User pending" and "-$8".
                if (payment != null) {
                    // read payment.amount
                    amountPayment = payment.amount;
                    // read payment.status
                    statusPayment = payment.status;
                    // read payment.desc
                    descPayment = payment.desc;
                }


                // read ("-$") + (payment.amount)
                stringAmountPayment = "-$" + amountPayment;


                // read ("User ") + (payment.status)
                stringUserStatusPaym = "User " + statusPayment;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.userStatusText, stringUserStatusPaym);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descText, descPayment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, stringAmountPayment);
        }
    }
    public static PaymentItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PaymentItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (PaymentItemLayoutBinding)DataBindingUtil.inflate(inflater, com.dalrilia.freebird.R.layout.payment_item_layout, root, attachToRoot, bindingComponent);
    }
    public static PaymentItemLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PaymentItemLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.payment_item_layout, null, false), bindingComponent);
    }
    public static PaymentItemLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PaymentItemLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag differs from this layout's marker, null included, by throwing
        // RuntimeException.
        if (!"layout/payment_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PaymentItemLayoutBinding(bindingComponent, view);
    }
}
