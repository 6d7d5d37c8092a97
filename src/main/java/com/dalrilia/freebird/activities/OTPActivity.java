/*
 * Compares the typed code with the expected SMS code. On a match, it marks the login done in
 * preferences and in Controller, then opens HomeActivity as the only remaining screen of the task.
 */
package com.dalrilia.freebird.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Constants;
import com.dalrilia.freebird.utils.Utility;

/**
 * Checks the SMS code sent at sign-in. Without extras (a restart) the number and code come from
 * the signed-in UserModel.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {
    Controller controller;
    EditText edtCode;
    /**
     * The expected code, taken from the Intent or else from the stored user.
     */
    int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        controller = (Controller) getApplication();
        TrackManager.screen(this, "Verify OTP Screen");
        UserModel user = UserModel.getInstance();
        String mobile = getIntent().getStringExtra("mobile");
        // getIntExtra falls back to the stored user's code when the screen is opened without
        // extras.
        code = getIntent().getIntExtra("sms_verification_code", user.smsVerificationCode);
        ((TextView) findViewById(R.id.lblNumber)).setText("Enter the code sent to " + (mobile != null ? mobile : user.mobile));
        edtCode = (EditText) findViewById(R.id.edtCode);
        findViewById(R.id.btnVerify).setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_icon) {
            onBackPressed();
        } else if (edtCode.getText().toString().trim().equals(String.valueOf(code))) {
            // Saved so that Controller.onCreate restores isLoginDone on the next start; the
            // OTP-sent flag is cleared alongside.
            Utility.setBooleanPreferences(this, Constants.isLoginDone, true);
            Utility.setBooleanPreferences(this, getString(R.string.isOtpSent), false);
            controller.isLoginDone = true;
            startActivity(new Intent(this, HomeActivity.class));
            // Finishes this screen and the ones beneath it in the task, so Back from HomeActivity
            // does not lead to the sign-in screens.
            ActivityCompat.finishAffinity(this);
        } else {
            Toast.makeText(this, "Invalid verification code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // SignUpActivity does not open this screen again while isBack is set.
        controller.isBack = true;
        super.onBackPressed();
    }
}
