/*
 * Collects the views of an inflated payouts layout into 17 typed fields: the profile header,
 * balance, transfer text, two pairs of tab and content layouts, two RecyclerViews and several
 * labels. The static table assigns each id a slot, mapBindings fills an 18-entry array from the
 * view tree, and the constructor casts each slot into its field. Every inflate overload either
 * inflates into a parent through DataBindingUtil or inflates standalone and passes through bind's
 * tag check. Since no variables are declared, invalidateAll and executeBindings only set and clear
 * the single dirty flag.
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
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.dalrilia.freebird.R;

/**
 * Binding for the fragment_payouts layout.
 * It has no variables; it gives typed access to the user, the two tabs and their lists.
 */
public class FragmentPayoutsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each of the 17 ids gets its own slot from 1 to 17, and slot 0 is the root, so the array
     * built below has 18 entries. Adding a view means adding an entry here, raising that count and
     * reading the new slot in the constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The fields are declared alphabetically, while their slots follow the table; historyLayout,
     * for example, comes from slot 9.
     */
    public final LinearLayout historyLayout;
    public final TextView lblBalance;
    public final TextView lblBank;
    public final TextView lblDebit;
    public final TextView lblHistory;
    public final TextView lblName;
    public final TextView lblStrip;
    public final TextView lblUseEmail;
    public final TextView lblUseName;
    public final RecyclerView listViewPaymentHistory;
    public final LinearLayout lytHistory;
    public final LinearLayout lytManage;
    public final LinearLayout manageLayout;
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts at -1L so the binding counts as pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;
    public final ImageView navIcon;
    public final CircleImageView profileImage;
    public final RecyclerView recyclerViewCardPayouts;
    public final TextView txtTransferToBank;

    static {
        sViewsWithIds.put(R.id.navIcon, 1);
        sViewsWithIds.put(R.id.profileImage, 2);
        sViewsWithIds.put(R.id.lblUseName, 3);
        sViewsWithIds.put(R.id.lblUseEmail, 4);
        sViewsWithIds.put(R.id.lblBalance, 5);
        sViewsWithIds.put(R.id.txtTransferToBank, 6);
        sViewsWithIds.put(R.id.manageLayout, 7);
        sViewsWithIds.put(R.id.lblName, 8);
        sViewsWithIds.put(R.id.historyLayout, 9);
        sViewsWithIds.put(R.id.lblHistory, 10);
        sViewsWithIds.put(R.id.lytManage, 11);
        sViewsWithIds.put(R.id.recyclerViewCardPayouts, 12);
        sViewsWithIds.put(R.id.lblBank, 13);
        sViewsWithIds.put(R.id.lblDebit, 14);
        sViewsWithIds.put(R.id.lblStrip, 15);
        sViewsWithIds.put(R.id.lytHistory, 16);
        sViewsWithIds.put(R.id.listViewPaymentHistory, 17);
    }

    public FragmentPayoutsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot numbers come from the table above; for example, lblBalance is mapped to 5, so it is
        // read from bindings[5] and cast to TextView.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.historyLayout = (LinearLayout) bindings[9];
        this.lblBalance = (TextView) bindings[5];
        this.lblBank = (TextView) bindings[13];
        this.lblDebit = (TextView) bindings[14];
        this.lblHistory = (TextView) bindings[10];
        this.lblName = (TextView) bindings[8];
        this.lblStrip = (TextView) bindings[15];
        this.lblUseEmail = (TextView) bindings[4];
        this.lblUseName = (TextView) bindings[3];
        this.listViewPaymentHistory = (RecyclerView) bindings[17];
        this.lytHistory = (LinearLayout) bindings[16];
        this.lytManage = (LinearLayout) bindings[11];
        this.manageLayout = (LinearLayout) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, then setRootTag below ties this binding to the root view.
        this.mboundView0.setTag(null);
        this.navIcon = (ImageView) bindings[1];
        // The layout must use the circleimageview library's CircleImageView at profileImage, or
        // this cast throws.
        this.profileImage = (CircleImageView) bindings[2];
        this.recyclerViewCardPayouts = (RecyclerView) bindings[12];
        this.txtTransferToBank = (TextView) bindings[6];
        setRootTag(root);
        // Marks all bindings dirty and requests the first pass only after every field has been
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1L is the only bit used, as no variable changes need tracking.
            mDirtyFlags = 0x1L;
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
        // Returns false for any id, because the layout declares no variables.
        boolean variableSet = false;
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Both the matched case and the default report that nothing changed.
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroes the flags under the lock so that hasPendingBindings turns false; there are no
            // values to push into the 17 views.
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentPayoutsBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_payouts, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPayoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, then checks the tag through bind.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_payouts, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPayoutsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPayoutsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root not tagged for fragment_payouts, including one with a null tag, throws with the
        // tag it found.
        if (!"layout/fragment_payouts_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPayoutsBinding(bindingComponent, view);
    }
}
