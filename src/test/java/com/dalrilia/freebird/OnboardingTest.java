/*
 * Drives the app's first screens under Robolectric. The launcher activity sends the user to phone
 * sign-up, the code screen or home, depending on saved preferences and sign-in state. Sign-up
 * accepts only a ten-digit number, stores a user whose verification code is handed to the code
 * screen, and that screen signs the user in only when the entered code matches. Each test starts
 * from Host.device() and checks its results through started intents, toasts and shared preferences
 * read with Utility.
 */
package com.dalrilia.freebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalrilia.freebird.activities.HomeActivity;
import com.dalrilia.freebird.activities.OTPActivity;
import com.dalrilia.freebird.activities.SignUpActivity;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start and routing, phone sign-up and code verification. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Builds whatever activity Host.launcher gives for this application and runs it through setup,
     * so the test holds a created, started and resumed activity.
     */
    private static Activity launch(Application app) throws Exception {
        return Robolectric.buildActivity(Host.launcher(app)).setup().get();
    }


    /** Enters a number on the phone sign-up screen and taps Next. */
    private static void enter(SignUpActivity signUp, String number) {
        ((EditText) signUp.findViewById(R.id.number_signup_edit_text)).setText(number);
        // Taps Next after the number is in the field, so validation sees exactly the text just
        // set.
        signUp.findViewById(R.id.next_signup).performClick();
    }

    @Test
    public void newUserGetsStartedToPhoneSignUp() throws Exception {
        Activity splash = launch(Host.device());
        // Reads the text of every view under the window's decor view, so the label is found
        // wherever the layout puts it.
        assertTrue(Host.texts(splash.getWindow().getDecorView()).contains("Get started"));
        splash.findViewById(R.id.btnSignUp).performClick();
        Host.started(SignUpActivity.class);
        // Sign-up is started and the launcher screen finishes in the same click.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashWaitOpensNothing() throws Exception {
        Application app = Host.device();
        Host.signIn("+15125550904");
        launch(app).onBackPressed();
        // Lets real time pass before the check, so a start the launcher had scheduled would have
        // been recorded by then.
        Thread.sleep(3500);
        Host.waitFor(() -> true);
        // Null means no activity was started after back was pressed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void userWithCodeSentIsRoutedToCodeScreen() throws Exception {
        Application app = Host.device();
        // Both preferences are written before launch, so the launcher reads them when it decides
        // where to go.
        Utility.setBooleanPreferences(app, app.getString(R.string.isOtpSent), true);
        Utility.setStringPreferences(app, app.getString(R.string.phone_number), "5125550900");
        Activity splash = launch(app);
        SignUpActivity signUp = Host.open(SignUpActivity.class);
        // The sign-up screen shows the saved number before the code screen is started.
        assertEquals("5125550900", ((EditText) signUp.findViewById(R.id.number_signup_edit_text)).getText().toString());
        Host.started(OTPActivity.class);
    }

    @Test
    public void signedInUserIsRoutedHome() throws Exception {
        Application app = Host.device();
        Host.signIn("+15125550901");
        launch(app);
        Host.started(HomeActivity.class);
    }

    @Test
    public void phoneSignUpSendsCode() throws Exception {
        Application app = Host.device();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Spinner countries = signUp.findViewById(R.id.country_list_spinner);
        // Waits until the country spinner holds 245 entries before reading its default selection.
        Host.waitFor(() -> countries.getAdapter().getCount() == 245);
        assertEquals("United States (+1)", countries.getSelectedItem().toString());

        // Nine digits are refused with a toast, and no activity starts.
        enter(signUp, "512555090");
        assertEquals("Please Enter 10 Digit Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        enter(signUp, "5125550902");
        Intent otp = Host.started(OTPActivity.class);
        // The sign-up stores the user as JSON under the userInfo preference, and that JSON holds
        // the code the screen must accept.
        JSONObject user = new JSONObject(Utility.getStringPreferences(app, "userInfo"));
        // The number typed without a prefix reaches the code screen with the +1 of the selected
        // country in front of it.
        assertEquals("+15125550902", otp.getStringExtra("mobile"));
        assertEquals(user.getInt("sms_verification_code"), otp.getIntExtra("sms_verification_code", 0));
        assertTrue(Utility.getBooleanPreferences(app, app.getString(R.string.isOtpSent)));
    }

    @Test
    public void rightCodeSignsInAndWrongCodeIsRefused() throws Exception {
        Application app = Host.device();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        enter(signUp, "5125550903");
        OTPActivity otp = Host.open(OTPActivity.class);
        int code = new JSONObject(Utility.getStringPreferences(app, "userInfo")).getInt("sms_verification_code");
        EditText edtCode = otp.findViewById(R.id.edtCode);

        // Picks a code that can never equal the real one: if the real code is 1000 it enters 1001,
        // otherwise it enters 1000.
        edtCode.setText(code == 1000 ? "1001" : "1000");
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(otp.isFinishing());
        // A refused code leaves the screen open and the login flag unset.
        assertFalse(Utility.getBooleanPreferences(app, Constants.isLoginDone));

        edtCode.setText(String.valueOf(code));
        otp.findViewById(R.id.btnVerify).performClick();
        Host.started(HomeActivity.class);
        assertTrue(otp.isFinishing());
        assertTrue(Utility.getBooleanPreferences(app, Constants.isLoginDone));
        // The login is recorded both in preferences and in the Controller's own field.
        assertTrue(((Controller) app).isLoginDone);
        // A finished sign-in clears isOtpSent, so a later launch no longer routes to the code
        // screen.
        assertFalse(Utility.getBooleanPreferences(app, app.getString(R.string.isOtpSent)));
    }
}
