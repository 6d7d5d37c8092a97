/*
 * Holds references to the views of the fragment_login layout: header, email and password fields,
 * links, the sign-up button and three image buttons. Nothing is bound from data; setVariable
 * accepts no id and executeBindings only resets the dirty flag. Callers read the entered text and
 * attach listeners through the public fields. An instance comes from inflate or bind, and the
 * constructor maps the 15 views, tags the root and schedules one pass.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrilia.freebird.R;

public class FragmentLoginBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView btnFacebook;
    public final ImageView btnGoogle;
    public final Button btnSignUp;
    public final ImageView btnTwitter;
    public final EditText emailEdittxt;
    public final TextView forgotPswdTxtview;
    public final RelativeLayout header;
    public final TextView lblCreate;
    public final TextView lblheader;
    public final LinearLayout loginLinearlayout;
    public final ImageView loginNavIcon;
    // views
    private final RelativeLayout mboundView0;
    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public final EditText pswdEdittxt;
    public final ImageView searchIcon;
    public final TextView skipTxtview;

    static {
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.login_nav_icon, 2);
        sViewsWithIds.put(R.id.lblheader, 3);
        sViewsWithIds.put(R.id.searchIcon, 4);
        sViewsWithIds.put(R.id.login_linearlayout, 5);
        sViewsWithIds.put(R.id.email_edittxt, 6);
        sViewsWithIds.put(R.id.pswd_edittxt, 7);
        sViewsWithIds.put(R.id.forgot_pswd_txtview, 8);
        sViewsWithIds.put(R.id.skip_txtview, 9);
        sViewsWithIds.put(R.id.btnSignUp, 10);
        sViewsWithIds.put(R.id.lblCreate, 11);
        sViewsWithIds.put(R.id.btnFacebook, 12);
        sViewsWithIds.put(R.id.btnTwitter, 13);
        sViewsWithIds.put(R.id.btnGoogle, 14);
    }

    public FragmentLoginBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0);
        // 15 slots: the root plus the 14 ids registered above.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnFacebook = (ImageView) bindings[12];
        this.btnGoogle = (ImageView) bindings[14];
        this.btnSignUp = (Button) bindings[10];
        this.btnTwitter = (ImageView) bindings[13];
        this.emailEdittxt = (EditText) bindings[6];
        this.forgotPswdTxtview = (TextView) bindings[8];
        this.header = (RelativeLayout) bindings[1];
        this.lblCreate = (TextView) bindings[11];
        this.lblheader = (TextView) bindings[3];
        this.loginLinearlayout = (LinearLayout) bindings[5];
        this.loginNavIcon = (ImageView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's tag; views found by id need no clearing.
        this.mboundView0.setTag(null);
        this.pswdEdittxt = (EditText) bindings[7];
        this.searchIcon = (ImageView) bindings[4];
        this.skipTxtview = (TextView) bindings[9];
        // Stores this binding on the root so a lookup from the view finds it.
        setRootTag(root);
        // Schedules the first pass, which writes nothing but clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flag with the only bit this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only while an invalidate is waiting for its pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    /**
     * No observed fields exist, so each call returns false and nothing is rebound.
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
        // The pass only consumes the flag; no view is updated.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates fragment_login under the parent; attachToRoot decides whether it is attached.
        return DataBindingUtil.<FragmentLoginBinding>inflate(inflater, com.dalrilia.freebird.R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, then bind checks that the root has the expected tag.
        return bind(inflater.inflate(com.dalrilia.freebird.R.layout.fragment_login, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws a RuntimeException naming the tag found.
        if (!"layout/fragment_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginBinding(bindingComponent, view);
    }
}
