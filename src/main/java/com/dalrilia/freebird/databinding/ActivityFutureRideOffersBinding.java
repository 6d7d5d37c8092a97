/*
 * Binds the future-ride-offers screen layout to typed view fields, so callers reach its widgets
 * without looking each one up. Callers get an instance through the static inflate or bind methods,
 * and every path ends in the constructor. The constructor walks the view tree once and casts each
 * found view into a public final field. The layout declares no variables or observable fields, so
 * the binding lifecycle only sets, reports and clears one dirty flag. Every method that touches
 * that flag reads and writes it under the instance lock.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalrilia.freebird.R;

public class ActivityFutureRideOffersBinding extends ViewDataBinding {
    /**
     * No included sub-layouts are bound, so mapBindings receives null for this table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the array that mapBindings returns; the ids take
     * slots 1 to 25 and leave slot 0 for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Filled once when the class loads. The order of the puts does not matter, but each id
        // needs a distinct slot below the array size of 26.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.login_nav_icon, 2);
        sViewsWithIds.put(R.id.lblheader, 3);
        sViewsWithIds.put(R.id.searchIcon, 4);
        sViewsWithIds.put(R.id.btnMoreOffer, 5);
        sViewsWithIds.put(R.id.search_main, 6);
        sViewsWithIds.put(R.id.center_text, 7);
        sViewsWithIds.put(R.id.img, 8);
        sViewsWithIds.put(R.id.search_bar, 9);
        sViewsWithIds.put(R.id.left_text, 10);
        sViewsWithIds.put(R.id.img1, 11);
        sViewsWithIds.put(R.id.search_bar1, 12);
        sViewsWithIds.put(R.id.croos, 13);
        sViewsWithIds.put(R.id.btnRideCost, 14);
        sViewsWithIds.put(R.id.txtRideCost, 15);
        sViewsWithIds.put(R.id.line1, 16);
        sViewsWithIds.put(R.id.btnName, 17);
        sViewsWithIds.put(R.id.txtName, 18);
        sViewsWithIds.put(R.id.line2, 19);
        sViewsWithIds.put(R.id.btnDistance, 20);
        sViewsWithIds.put(R.id.txtDistance, 21);
        sViewsWithIds.put(R.id.line3, 22);
        sViewsWithIds.put(R.id.findoffer_progressbar, 23);
        sViewsWithIds.put(R.id.newrecyclerView, 24);
        sViewsWithIds.put(R.id.upcoming_offer, 25);
    }

    // views
    public final android.widget.LinearLayout btnDistance;
    /**
     * Each view field is assigned exactly once in the constructor from the slot set in
     * sViewsWithIds, e.g. btnMoreOffer from slot 5. If the layout lacks that id, the field stays
     * null.
     */
    public final android.widget.ImageView btnMoreOffer;
    public final android.widget.LinearLayout btnName;
    public final android.widget.LinearLayout btnRideCost;
    public final android.widget.LinearLayout centerText;
    public final android.widget.ImageView croos;
    public final android.widget.ProgressBar findofferProgressbar;
    public final android.widget.RelativeLayout header;
    public final android.widget.ImageView img;
    public final android.widget.ImageView img1;
    public final android.widget.TextView lblheader;
    public final android.widget.LinearLayout leftText;
    public final android.view.View line1;
    public final android.view.View line2;
    public final android.view.View line3;
    public final android.widget.ImageView loginNavIcon;
    public final android.support.v7.widget.RecyclerView newrecyclerView;
    public final android.widget.EditText searchBar;
    public final android.widget.TextView searchBar1;
    public final android.widget.ImageView searchIcon;
    public final android.widget.RelativeLayout searchMain;
    public final android.widget.TextView txtDistance;
    public final android.widget.TextView txtName;
    public final android.widget.TextView txtRideCost;
    public final android.widget.ImageView upcomingOffer;
    /**
     * The root is held privately and sits in slot 0, because mapBindings places the tagged root
     * there instead of finding it by id.
     */
    private final android.widget.LinearLayout mboundView0;

    public ActivityFutureRideOffersBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final 0 tells the base class there are no observable fields to watch, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Walks the view tree from root once and returns 26 slots: 25 ids plus the root. If the
        // layout uses a different view class than a field expects, that field's cast below throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.btnDistance = (android.widget.LinearLayout) bindings[20];
        this.btnMoreOffer = (android.widget.ImageView) bindings[5];
        this.btnName = (android.widget.LinearLayout) bindings[17];
        this.btnRideCost = (android.widget.LinearLayout) bindings[14];
        this.centerText = (android.widget.LinearLayout) bindings[7];
        this.croos = (android.widget.ImageView) bindings[13];
        this.findofferProgressbar = (android.widget.ProgressBar) bindings[23];
        this.header = (android.widget.RelativeLayout) bindings[1];
        this.img = (android.widget.ImageView) bindings[8];
        this.img1 = (android.widget.ImageView) bindings[11];
        this.lblheader = (android.widget.TextView) bindings[3];
        this.leftText = (android.widget.LinearLayout) bindings[10];
        this.line1 = (android.view.View) bindings[16];
        this.line2 = (android.view.View) bindings[19];
        this.line3 = (android.view.View) bindings[22];
        this.loginNavIcon = (android.widget.ImageView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag that bind checked before this binding takes over the root.
        this.mboundView0.setTag(null);
        this.newrecyclerView = (android.support.v7.widget.RecyclerView) bindings[24];
        this.searchBar = (android.widget.EditText) bindings[9];
        this.searchBar1 = (android.widget.TextView) bindings[12];
        this.searchIcon = (android.widget.ImageView) bindings[4];
        this.searchMain = (android.widget.RelativeLayout) bindings[6];
        this.txtDistance = (android.widget.TextView) bindings[21];
        this.txtName = (android.widget.TextView) bindings[18];
        this.txtRideCost = (android.widget.TextView) bindings[15];
        this.upcomingOffer = (android.widget.ImageView) bindings[25];
        // Attaches this binding to the root view so it can be found again from the view.
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones. It narrows the flag to
        // the single bit 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, because the layout has nothing finer-grained to track;
                // hasPendingBindings reports true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending. Once executeBindings resets the flag to 0, this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so no change callback can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flag is read and zeroed under the same lock, so an invalidateAll racing with this
        // either is consumed here or sets the bit again and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Delegates to the four-argument form with the default binding component from DataBindingUtil.
     */
    public static ActivityFutureRideOffersBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityFutureRideOffersBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout under root, attaching it when attachToRoot is
        // true, and build this binding for it.
        return android.databinding.DataBindingUtil.<ActivityFutureRideOffersBinding>inflate(inflater, com.dalrilia.freebird.R.layout.activity_future_ride_offers, root, attachToRoot, bindingComponent);
    }
    public static ActivityFutureRideOffersBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and then goes through bind, so the root tag check still applies on
     * this path.
     */
    public static ActivityFutureRideOffersBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.activity_future_ride_offers, null, false), bindingComponent);
    }
    public static ActivityFutureRideOffersBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityFutureRideOffersBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a view with a null tag fails the check instead of
        // throwing NullPointerException. A view inflated from any other layout carries a different
        // tag and is rejected.
        if (!"layout/activity_future_ride_offers_0".equals(view.getTag())) {
            // The message shows the actual tag, e.g. "view tag isn't correct on view:null" for an
            // untagged view.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding; none is reused from an earlier call.
        return new ActivityFutureRideOffersBinding(bindingComponent, view);
    }
}
