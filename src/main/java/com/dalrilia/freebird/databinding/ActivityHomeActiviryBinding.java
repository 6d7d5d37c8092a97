/*
 * Binds the home screen layout, rooted at a DrawerLayout, to typed fields for its text entries,
 * image, navigation view and content frame. All static inflate and bind paths end in the
 * constructor, which makes a single pass over the view tree. The layout has no variables or
 * observable fields, so the rebind machinery only sets, reports and clears one dirty bit under the
 * instance lock.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalrilia.freebird.R;

public class ActivityHomeActiviryBinding extends ViewDataBinding {
    /**
     * No included sub-layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource id to slot table: the ids take slots 1 through 18, and slot 0 is kept for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_container, 1);
        sViewsWithIds.put(R.id.nav_view, 2);
        sViewsWithIds.put(R.id.imgUser, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.txtBalance, 5);
        sViewsWithIds.put(R.id.my_offers, 6);
        sViewsWithIds.put(R.id.upcoming_offers, 7);
        sViewsWithIds.put(R.id.account, 8);
        sViewsWithIds.put(R.id.sendUsFeedback, 9);
        sViewsWithIds.put(R.id.invite, 10);
        sViewsWithIds.put(R.id.logout, 11);
        sViewsWithIds.put(R.id.payout, 12);
        sViewsWithIds.put(R.id.uber_payout, 13);
        sViewsWithIds.put(R.id.li, 14);
        sViewsWithIds.put(R.id.about_menu_textView, 15);
        sViewsWithIds.put(R.id.lbl_version, 16);
        sViewsWithIds.put(R.id.sharingLayout, 17);
        sViewsWithIds.put(R.id.menu_more_customer_textView, 18);
    }

    // views
    public final android.widget.TextView aboutMenuTextView;
    public final android.widget.TextView account;
    /**
     * Unlike the other bindings, this root is exposed as a public field, taken from slot 0 rather
     * than found by id.
     */
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    public final android.widget.FrameLayout frameContainer;
    /**
     * The field is typed as a circular image view class from a library, so the layout must use
     * that class for imgUser or the cast in the constructor fails.
     */
    public final de.hdodenhof.circleimageview.CircleImageView imgUser;
    public final android.widget.TextView invite;
    public final android.widget.TextView lblVersion;
    public final android.widget.LinearLayout li;
    public final android.widget.TextView logout;
    public final android.widget.TextView menuMoreCustomerTextView;
    public final android.widget.TextView myOffers;
    public final android.widget.TextView name;
    public final android.support.design.widget.NavigationView navView;
    public final android.widget.TextView payout;
    public final android.widget.TextView sendUsFeedback;
    public final android.widget.LinearLayout sharingLayout;
    public final android.widget.TextView txtBalance;
    public final android.widget.TextView uberPayout;
    public final android.widget.TextView upcomingOffers;

    public ActivityHomeActiviryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields, matching onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Asks for 19 slots, 18 ids plus the root; any id missing from the layout leaves its slot,
        // and so its field, null.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.aboutMenuTextView = (android.widget.TextView) bindings[15];
        this.account = (android.widget.TextView) bindings[8];
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[0];
        // Removes the layout marker tag that bind checked on the root.
        this.drawerLayout.setTag(null);
        this.frameContainer = (android.widget.FrameLayout) bindings[1];
        this.imgUser = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.invite = (android.widget.TextView) bindings[10];
        this.lblVersion = (android.widget.TextView) bindings[16];
        this.li = (android.widget.LinearLayout) bindings[14];
        this.logout = (android.widget.TextView) bindings[11];
        this.menuMoreCustomerTextView = (android.widget.TextView) bindings[18];
        this.myOffers = (android.widget.TextView) bindings[6];
        this.name = (android.widget.TextView) bindings[4];
        this.navView = (android.support.design.widget.NavigationView) bindings[2];
        this.payout = (android.widget.TextView) bindings[12];
        this.sendUsFeedback = (android.widget.TextView) bindings[9];
        this.sharingLayout = (android.widget.LinearLayout) bindings[17];
        this.txtBalance = (android.widget.TextView) bindings[5];
        this.uberPayout = (android.widget.TextView) bindings[13];
        this.upcomingOffers = (android.widget.TextView) bindings[7];
        // Attaches this binding to the root so it can be recovered from the view later.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with the single bit 0x1 and schedules
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the lock, so the reads in hasPendingBindings and executeBindings
                // see a consistent value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from the moment invalidateAll sets the bit until executeBindings zeroes
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flag in one locked step, so a concurrent invalidateAll is
            // either consumed here or triggers its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default binding component; the four-argument overload does the work.
     */
    public static ActivityHomeActiviryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeActiviryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into root, attaching when attachToRoot is true, and returns the
        // binding it builds.
        return android.databinding.DataBindingUtil.<ActivityHomeActiviryBinding>inflate(inflater, com.dalrilia.freebird.R.layout.activity_home_activiry, root, attachToRoot, bindingComponent);
    }
    public static ActivityHomeActiviryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeActiviryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Detached inflation followed by bind, so the tag check guards this path too.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.activity_home_activiry, null, false), bindingComponent);
    }
    public static ActivityHomeActiviryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeActiviryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null tag or a tag from another layout fails this check; calling equals on the literal
        // avoids a NullPointerException.
        if (!"layout/activity_home_activiry_0".equals(view.getTag())) {
            // The actual tag is appended to the message to show which layout the view came from.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Constructs a fresh binding on every call.
        return new ActivityHomeActiviryBinding(bindingComponent, view);
    }
}
