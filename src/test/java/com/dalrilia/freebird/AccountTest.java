/*
 * Robolectric tests that drive the account screens the way a user would. A HomeActivity is built,
 * a fragment is placed in its frame_container, fields are typed and buttons clicked, and the test
 * then waits for the next fragment, a new HomeActivity or an alert. The helpers chain in that
 * order: login picks a user type and returns the login view, signInWith fills and submits it,
 * signedIn checks a finished sign-in, and alert reads and dismisses the latest real alert.
 * Accounts that must already exist are created first through register, directly against the back
 * end.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.fragments.LiveOffersFragment;
import com.dalrilia.freebird.fragments.LoginFragment;
import com.dalrilia.freebird.fragments.MyAccountFragment;
import com.dalrilia.freebird.fragments.SelectUserType;
import com.dalrilia.freebird.fragments.SignUpFragment;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/** E-mail login and sign-up, social login, user type and my account, all inside HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private HomeActivity home;

    /** The home screen with the given fragment shown in its frame, as HomeActivity shows its screens. */
    private View show(Fragment fragment) throws Exception {
        // setup runs the activity through create, start and resume, so a fragment can be attached
        // at once. The field is replaced on each call, and later helpers use the newest activity.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fragment's simple class name serves as its tag.
        home.replaceFragment(fragment, fragment.getClass().getSimpleName(), false, false);
        return Host.waitFor(fragment::getView);
    }

    private Fragment shown() {
        // Returns whichever fragment now fills the frame; this changes as screens replace each
        // other.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The user-type screen, then "I am a rider" or "I am a business": the login screen it opens. */
    private View login(int button) throws Exception {
        Host.device();
        show(new SelectUserType()).findViewById(button).performClick();
        // Yields null until a LoginFragment has replaced the user-type screen, so the wait ends
        // only once the login view exists.
        return Host.waitFor(() -> shown() instanceof LoginFragment ? shown().getView() : null);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the e-mail and password on the login screen and taps sign in. */
    private static void signInWith(View login, String email, String password) {
        type(login, R.id.email_edittxt, email);
        type(login, R.id.pswd_edittxt, password);
        // The login screen's submit button carries the id btnSignUp.
        login.findViewById(R.id.btnSignUp).performClick();
    }

    /** Waits for HomeActivity to be opened again and the current one closed, as a sign-in ends. */
    private void signedIn() throws Exception {
        Host.started(HomeActivity.class);
        assertTrue(home.isFinishing());
        // Sign-in counts as complete only when the login flag is set in both the preferences and
        // the application's Controller.
        assertTrue(Utility.getBooleanPreferences(home, Constants.isLoginDone));
        assertTrue(((Controller) home.getApplication()).isLoginDone);
    }

    /** The message of the alert shown (not the progress HUD); the user then taps OK. */
    private static String alert() throws Exception {
        AlertDialog alert = Host.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the HUD is excluded; otherwise it could be
            // returned instead of the real alert.
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
        });
        String message = shadowOf(alert).getMessage().toString();
        // Tapping OK dismisses the dialog, so the next alert() call skips it through the isShowing
        // check.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** An e-mail account made on the back end beforehand, as an earlier sign-up would. */
    private static void register(String email, String password) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // A one-element array lets the lambda store the reply, since a lambda cannot assign a
        // local variable.
        final JSONObject[] answer = new JSONObject[1];
        ((Controller) RuntimeEnvironment.getApplication()).postDataToServer(
                "https://api.rideshare.example/v1/signup", params, json -> answer[0] = json);
        // Fails the test unless the back end answers with "success" set to true.
        assertTrue(Host.waitFor(() -> answer[0]).getBoolean("success"));
    }

    @Test
    public void userTypeOpensLogin() throws Exception {
        View login = login(R.id.btnBusiness);
        assertTrue(Host.texts(login).contains("SIGN IN"));
        // Choosing business also records "business" as usertype on the Controller.
        assertEquals("business", ((Controller) home.getApplication()).usertype);
    }

    @Test
    public void emailLogin() throws Exception {
        View login = login(R.id.btnRider);
        register("onboard-login@example.com", "secret1");
        signInWith(login, "onboard-login@example.com", "secret1");
        signedIn();
        assertEquals("onboard-login@example.com", UserModel.getInstance().email);
        // The user's JSON is saved under "userInfo", so the e-mail must match there as well as in
        // UserModel.
        assertEquals("onboard-login@example.com", new JSONObject(Utility.getStringPreferences(home, "userInfo")).getString("email"));
    }

    @Test
    public void emailSignUp() throws Exception {
        login(R.id.btnRider).findViewById(R.id.lblCreate).performClick();
        View signUp = Host.waitFor(() -> shown() instanceof SignUpFragment ? shown().getView() : null);
        type(signUp, R.id.sign_up_email, "onboard-new@example.com");
        type(signUp, R.id.sign_up_pswd, "secret2");
        type(signUp, R.id.confirm_password, "secret2");
        signUp.findViewById(R.id.btnSignUp).performClick();
        signedIn();
        assertEquals("onboard-new@example.com", UserModel.getInstance().email);
    }

    @Test
    public void facebookAndTwitterLogin() throws Exception {
        login(R.id.btnRider).findViewById(R.id.btnFacebook).performClick();
        signedIn();
        assertEquals("dana.rivers@example.com", UserModel.getInstance().email);

        // A second login() builds a fresh HomeActivity. The different e-mail shows that the
        // Twitter sign-in replaced the Facebook user.
        login(R.id.btnRider).findViewById(R.id.btnTwitter).performClick();
        signedIn();
        assertEquals("sam.okafor@example.com", UserModel.getInstance().email);
    }

    @Test
    public void myAccountShowsCashAndAsksForPayoutAccount() throws Exception {
        Host.device();
        Host.signIn("+15125550904");
        View account = show(new MyAccountFragment());
        // the live offers it replaced listen no more
        assertEquals(0, OffersTest.receivers("rideUp"));
        // The cash label must read exactly "$0 \n My Cash ", spaces and line break included.
        Host.waitFor(() -> "$0 \n My Cash ".equals(((TextView) account.findViewById(R.id.lblMyCash)).getText().toString()));
        account.findViewById(R.id.btnFunds).performClick();
        // With no payout account, asking for funds only shows this alert.
        assertEquals("Please add a payout account first.", alert());
        account.findViewById(R.id.btnOffers).performClick();
        // The offers button brings back LiveOffersFragment.
        Host.waitFor(() -> shown() instanceof LiveOffersFragment);
    }

    @Test
    public void loginIsKeptOnlyOnceTheServerConfirmsItEvenIfTheScreenTurnsMeanwhile() throws Exception {
        View login = login(R.id.btnRider);
        register("onboard-turn@example.com", "secret3");
        signInWith(login, "onboard-turn@example.com", "secret3");
        // Right after the tap the flag is still unset, because it is written only once the server
        // answers.
        assertFalse(Utility.getBooleanPreferences(home, Constants.isLoginDone));
        // Recreating the activity while the request is out checks that the answer is still applied
        // afterwards.
        home.recreate();
        Host.waitFor(() -> ((Controller) home.getApplication()).isLoginDone);
        Host.waitFor(() -> true);
        assertTrue(Utility.getBooleanPreferences(home, Constants.isLoginDone));
    }

    @Test
    public void serverRefusalsAreShownAndKeepTheUserOut() throws Exception {
        // Wrong password: the alert carries the server's message and the login flag stays unset.
        View login = login(R.id.btnRider);
        register("onboard-known@example.com", "right");
        signInWith(login, "onboard-known@example.com", "wrong");
        assertEquals("Invalid email or password", alert());
        // A refused sign-in leaves the user on the login screen; the activity does not finish.
        assertFalse(home.isFinishing());
        assertFalse(Utility.getBooleanPreferences(home, Constants.isLoginDone));

        // Sign-up with an e-mail already registered.
        login.findViewById(R.id.lblCreate).performClick();
        // The create link on the same login screen opens sign-up.
        View signUp = Host.waitFor(() -> shown() instanceof SignUpFragment ? shown().getView() : null);
        type(signUp, R.id.sign_up_email, "onboard-known@example.com");
        type(signUp, R.id.sign_up_pswd, "other");
        type(signUp, R.id.confirm_password, "other");
        signUp.findViewById(R.id.btnSignUp).performClick();
        // Signing up with an e-mail already registered is refused with the server's message, and
        // the activity stays open.
        assertEquals("This email is already registered", alert());
        assertFalse(home.isFinishing());
    }
}
