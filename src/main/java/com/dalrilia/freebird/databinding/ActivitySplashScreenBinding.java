/*
 * Binds the splash screen layout to typed fields for its progress bar, video view, intro pager,
 * page dots and sign-up button. The static inflate and bind methods all end in the constructor,
 * which resolves every field in one walk of the view tree. The layout has no variables or
 * observable fields, so the only state is a dirty bit that is set, reported and cleared under the
 * instance lock.
 */
package com.dalrilia.freebird.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalrilia.freebird.R;

public class ActivitySplashScreenBinding extends ViewDataBinding {
    /**
     * No included layouts are bound.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids to slots 1 through 8; slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.registrationProgressBar, 1);
        sViewsWithIds.put(R.id.videoPlayLayout, 2);
        sViewsWithIds.put(R.id.videoView, 3);
        sViewsWithIds.put(R.id.topSliderLayout, 4);
        sViewsWithIds.put(R.id.pager_introduction, 5);
        sViewsWithIds.put(R.id.viewPagerIndicator, 6);
        sViewsWithIds.put(R.id.viewPagerCountDots, 7);
        sViewsWithIds.put(R.id.btnSignUp, 8);
    }

    // views
    public final android.widget.Button btnSignUp;
    /**
     * The root FrameLayout is public here and comes from slot 0, not from an id lookup.
     */
    public final android.widget.FrameLayout container;
    public final android.support.v4.view.ViewPager pagerIntroduction;
    public final android.widget.ProgressBar registrationProgressBar;
    public final android.widget.RelativeLayout topSliderLayout;
    public final android.widget.FrameLayout videoPlayLayout;
    public final android.widget.VideoView videoView;
    public final android.widget.LinearLayout viewPagerCountDots;
    public final android.widget.FrameLayout viewPagerIndicator;

    public ActivitySplashScreenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields, matching onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Asks for 9 slots, 8 ids plus the root; a missing id leaves its field null.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnSignUp = (android.widget.Button) bindings[8];
        this.container = (android.widget.FrameLayout) bindings[0];
        // Drops the layout marker tag once the root is held.
        this.container.setTag(null);
        this.pagerIntroduction = (android.support.v4.view.ViewPager) bindings[5];
        this.registrationProgressBar = (android.widget.ProgressBar) bindings[1];
        this.topSliderLayout = (android.widget.RelativeLayout) bindings[4];
        this.videoPlayLayout = (android.widget.FrameLayout) bindings[2];
        this.videoView = (android.widget.VideoView) bindings[3];
        this.viewPagerCountDots = (android.widget.LinearLayout) bindings[7];
        this.viewPagerIndicator = (android.widget.FrameLayout) bindings[6];
        // Attaches this binding to the root view.
        setRootTag(root);
        // Narrows the all-ones initial flag to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock shared with hasPendingBindings and executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True until executeBindings zeroes the flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flag in one locked step keeps a concurrent invalidateAll
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default binding component.
     */
    public static ActivitySplashScreenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashScreenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates and binds, attaching to root when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivitySplashScreenBinding>inflate(inflater, com.dalrilia.freebird.R.layout.activity_splash_screen, root, attachToRoot, bindingComponent);
    }
    public static ActivitySplashScreenBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashScreenBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the tag through bind.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.activity_splash_screen, null, false), bindingComponent);
    }
    public static ActivitySplashScreenBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySplashScreenBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null or foreign tag fails here without a NullPointerException, because equals is
        // called on the literal.
        if (!"layout/activity_splash_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Creates a new binding on every call.
        return new ActivitySplashScreenBinding(bindingComponent, view);
    }
}
