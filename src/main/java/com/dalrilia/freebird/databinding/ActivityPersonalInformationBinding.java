/*
 * Binds the personal-information form layout to typed fields for its header, input fields and
 * action buttons. Every static inflate and bind path reaches the constructor, which fills all
 * fields in one walk of the view tree. The layout declares no variables or observable fields, so
 * the rebind cycle only sets, reports and clears one dirty bit under the instance lock.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalrilia.freebird.R;

public class ActivityPersonalInformationBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings receives null for this table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots 1 through 13; slot 0 is reserved for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.lblheader, 3);
        sViewsWithIds.put(R.id.lblFirstName, 4);
        sViewsWithIds.put(R.id.lblLastName, 5);
        sViewsWithIds.put(R.id.lblBirthdate, 6);
        sViewsWithIds.put(R.id.lblEmail, 7);
        sViewsWithIds.put(R.id.lblCity, 8);
        sViewsWithIds.put(R.id.lblLine1, 9);
        sViewsWithIds.put(R.id.lblPostal, 10);
        sViewsWithIds.put(R.id.lblState, 11);
        sViewsWithIds.put(R.id.btnNext, 12);
        sViewsWithIds.put(R.id.btnCancel, 13);
    }

    // views
    public final android.widget.ImageView backIcon;
    public final android.widget.TextView btnCancel;
    public final android.widget.TextView btnNext;
    public final android.widget.RelativeLayout header;
    /**
     * Unlike the neighbouring fields, lblBirthdate is typed as TextView, so the constructor's cast
     * expects that class for this id.
     */
    public final android.widget.TextView lblBirthdate;
    public final android.widget.EditText lblCity;
    public final android.widget.EditText lblEmail;
    public final android.widget.EditText lblFirstName;
    public final android.widget.EditText lblLastName;
    public final android.widget.EditText lblLine1;
    public final android.widget.EditText lblPostal;
    public final android.widget.EditText lblState;
    public final android.widget.TextView lblheader;
    /**
     * The root stays private and is read from slot 0, where mapBindings puts the tagged root.
     */
    private final android.widget.LinearLayout mboundView0;

    public ActivityPersonalInformationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observed fields, consistent with onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Asks for 14 slots: 13 ids plus the root. If a view's class differs from its field type,
        // that field's cast throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.backIcon = (android.widget.ImageView) bindings[2];
        this.btnCancel = (android.widget.TextView) bindings[13];
        this.btnNext = (android.widget.TextView) bindings[12];
        this.header = (android.widget.RelativeLayout) bindings[1];
        this.lblBirthdate = (android.widget.TextView) bindings[6];
        this.lblCity = (android.widget.EditText) bindings[8];
        this.lblEmail = (android.widget.EditText) bindings[7];
        this.lblFirstName = (android.widget.EditText) bindings[4];
        this.lblLastName = (android.widget.EditText) bindings[5];
        this.lblLine1 = (android.widget.EditText) bindings[9];
        this.lblPostal = (android.widget.EditText) bindings[10];
        this.lblState = (android.widget.EditText) bindings[11];
        this.lblheader = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout marker tag once the binding holds it.
        this.mboundView0.setTag(null);
        // Links this binding to the root view.
        setRootTag(root);
        // Overrides the all-ones initial flag with 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole binding dirty; nothing finer is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under one lock keeps a concurrent invalidateAll from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Forwards to the four-argument form with the default component.
     */
    public static ActivityPersonalInformationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPersonalInformationBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, attaching to root when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityPersonalInformationBinding>inflate(inflater, com.dalrilia.freebird.R.layout.activity_personal_information, root, attachToRoot, bindingComponent);
    }
    public static ActivityPersonalInformationBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPersonalInformationBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then runs bind so the tag is still verified.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.activity_personal_information, null, false), bindingComponent);
    }
    public static ActivityPersonalInformationBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPersonalInformationBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the literal makes a null tag fail the check instead of throwing
        // NullPointerException.
        if (!"layout/activity_personal_information_0".equals(view.getTag())) {
            // The message includes the tag actually found.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Returns a new binding each time.
        return new ActivityPersonalInformationBinding(bindingComponent, view);
    }
}
