/*
 * Prefills the form from the shared UserModel and keeps the birth date apart in year, month and
 * day strings. On Next, it sends everything as one JSON PUT through Controller. A successful
 * answer is saved under the "userInfo" preference, which Controller.onCreate reads at start, and
 * applied to the shared user before the screen closes. A failure leaves both untouched and shows
 * an alert.
 */
package com.dalrilia.freebird.activities;

import android.app.DatePickerDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.databinding.ActivityPersonalInformationBinding;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.utils.Utility;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The identity a payout account needs (name, birth date, e-mail, address), sent to the user's
 * profile; the answer's user, with its stripe_status, replaces the signed-in one.
 */
public class PersonalInformationActivity extends AppCompatActivity implements View.OnClickListener {
    ActivityPersonalInformationBinding binding;
    Controller controller;
    UserModel user;
    /**
     * The birth date parts as strings, null until the stored profile or the date picker supplies
     * them.
     */
    String year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_personal_information);
        controller = (Controller) getApplication();
        TrackManager.screen(this, "Personal Information Screen");
        user = UserModel.getInstance();
        if (user.name != null) {
            // Splits at the first space only: "Mary Ann Smith" gives first name "Mary" and last
            // name "Ann Smith". A single word leaves the last name empty.
            String[] names = user.name.split(" ", 2);
            binding.lblFirstName.setText(names[0]);
            binding.lblLastName.setText(names.length > 1 ? names[1] : "");
        }
        year = user.year;
        month = user.month;
        day = user.day;
        if (year != null) {
            // Shown as month/day/year, for example "3/7/1990".
            binding.lblBirthdate.setText(month + "/" + day + "/" + year);
        }
        binding.lblEmail.setText(user.email);
        binding.lblCity.setText(user.city);
        binding.lblLine1.setText(user.line1);
        binding.lblPostal.setText(user.zipcode);
        binding.lblState.setText(user.state);
        binding.backIcon.setOnClickListener(this);
        binding.btnCancel.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.lblBirthdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.lblBirthdate) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int d) {
                    year = String.valueOf(y);
                    // DatePicker months are zero-based, so March arrives as 2 and is stored as
                    // "3". No zero padding is added to month or day.
                    month = String.valueOf(m + 1);
                    day = String.valueOf(d);
                    binding.lblBirthdate.setText(month + "/" + day + "/" + year);
                }
            }, 1990, 0, 1).show();
        } else if (v == binding.btnNext) {
            save();
        } else {
            // Both the back icon and Cancel close the screen without saving.
            finish();
        }
    }

    private void save() {
        HashMap<String, Object> params = new HashMap<>();
        // Trimming the joined name means an empty last name sends just the first name, for example
        // "Mary".
        params.put("name", (text(binding.lblFirstName) + " " + text(binding.lblLastName)).trim());
        params.put("email", text(binding.lblEmail));
        params.put("line1", text(binding.lblLine1));
        params.put("city", text(binding.lblCity));
        params.put("state", text(binding.lblState));
        params.put("zipcode", text(binding.lblPostal));
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);
        // Any empty text field rejects the form. Date parts that were never set are null rather
        // than "", so containsValue("") misses them, and year is tested on its own.
        if (params.containsValue("") || year == null) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.showProgressHUD(this, "", "Please wait");
        // Sent as a JSON body to the user's own record, addressed by _id.
        controller.putDataToServerObject("https://api.app-backend.example/v1/user/" + user._id, params, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject json) {
                Utility.hideProgressHud();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data == null) {
                    Utility.showAlert(PersonalInformationActivity.this, "Error", json == null ? "Server Error.." : json.optString("message"));
                    return;
                }
                // The answer's data is persisted before being applied, so the next launch restores
                // the same user.
                Utility.setStringPreferences(PersonalInformationActivity.this, "userInfo", data.toString());
                user.setData(data);
                finish();
            }
        });
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
