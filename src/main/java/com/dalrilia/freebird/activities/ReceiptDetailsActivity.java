/*
 * Collects a rider count and a bill total, photographs a receipt, uploads the photo and then posts
 * an offer redemption request. Control runs from the scan button through field checks and the
 * camera permission check to CameraActivity. Its result starts a non-cancelable progress dialog
 * and an upload whose success callback stores the returned URL and calls offerRedem. That method
 * posts the form and, on success, clears the stored offer id, refreshes the profile, broadcasts
 * "UpdatePieChart" and opens ThankyouActivity in a cleared task. The progressDialog field is
 * shared: onActivityResult creates it and the upload or redemption callbacks cancel it, so
 * offerRedem expects it to exist already.
 */
package com.dalrilia.freebird.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.interfaces.OnJsonCallBack;
import com.dalrilia.freebird.model.UserModel;
import com.dalrilia.freebird.squarecamera.CameraActivity;
import com.dalrilia.freebird.utils.AWSFileUploader;
import com.dalrilia.freebird.utils.Utility;
import com.uber.sdk.rides.client.SessionConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backIcon;
    TextView btnScanReceipt;
    EditText lblSharedCount, lblBillTotal;
    TextView txtLost;
    TextView txtComplete;
    TextView done;
    ImageView back;
    private ProgressDialog progressDialog;
    Controller controller;
    /**
     * URL of the uploaded receipt, set only by a successful upload callback and sent as "s3url";
     * it stays an empty string until then.
     */
    String recipteImageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_details);


        lblSharedCount = (EditText) findViewById(R.id.lblSharedCount);
        // Focus starts on the shared-count field, so typing begins there when the screen opens.
        lblSharedCount.requestFocus();

        lblBillTotal = (EditText) findViewById(R.id.lblBillTotal);
        btnScanReceipt = (TextView) findViewById(R.id.btnScanReceipt);

        txtComplete = (TextView) findViewById(R.id.txtComplete);

        btnScanReceipt.setOnClickListener(this);
        txtComplete.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);

        TrackManager.screen(this, "Receipt Details Screen");

        try {
            txtLost.setPaintFlags(txtLost.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The application object doubles as shared state: selected offer, offer id, ride id, user
        // model and environment config are all read from it below.
        controller = (Controller) getApplication();
    }

    /**
     * Builds the redemption form from the two fields, the selected offer's id and the receipt URL,
     * posts it, and handles the reply on the callback; it is only reached from the upload success
     * path, after the progress dialog is shown.
     */
    public void offerRedem() {

        HashMap<String, String> map = new HashMap<>();
        // An empty field is sent as "0"; otherwise every "$" is removed, so "$12.50" is sent as
        // "12.50". The rider count below gets the same empty-to-"0" rule but is sent as typed.
        map.put("total_amount_spent", lblBillTotal.getText().length() == 0 ? "0" : lblBillTotal.getText().toString().replace("$", ""));
        map.put("rider_count", lblSharedCount.getText().length() == 0 ? "0" : lblSharedCount.getText().toString());
        map.put("ride_id", controller.selectOffer.offerId);

        map.put("s3url", recipteImageUrl);

        controller.postDataToServer("https://api.offers.example/v1/offer/redeem", map, new OnJsonCallBack() {
            @Override
            public void onJsonCallBack(JSONObject jsonObject) {
                // The dialog is cancelled before the reply is examined, so a null reply ends with
                // the dialog closed and no message.
                progressDialog.cancel();
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getBoolean("success")) {
                            // Both the saved preference and the in-memory id are cleared, so the
                            // redeemed offer is not picked up again as the current one.
                            Utility.setStringPreferences(controller, "OfferId", null);
                            controller.OfferId = "";
                            UserModel.getInstance().getUserProfile();
                            LocalBroadcastManager.getInstance(ReceiptDetailsActivity.this).sendBroadcast(new Intent("UpdatePieChart"));
                            // These flags clear the task, so Back from the thank-you screen cannot
                            // return here or to earlier offer screens.
                            startActivity(new Intent(ReceiptDetailsActivity.this, ThankyouActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            Toast.makeText(ReceiptDetailsActivity.this, "Error! Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ReceiptDetailsActivity.this, "Error! Please try again.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        // In the sandbox environment, a reply that fails JSON parsing, such as one
                        // without "success", still runs the same clean-up and navigation as a
                        // successful redemption.
                        if (controller.config.getEnvironment() == SessionConfiguration.Environment.SANDBOX) {
                            Utility.setStringPreferences(controller, "OfferId", null);
                            controller.OfferId = "";
                            UserModel.getInstance().getUserProfile();
                            LocalBroadcastManager.getInstance(ReceiptDetailsActivity.this).sendBroadcast(new Intent("UpdatePieChart"));
                            startActivity(new Intent(ReceiptDetailsActivity.this, ThankyouActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == txtLost) {
        }


        if (v == btnScanReceipt) {

            // Fields are checked in order, rider count first, and are trimmed, so whitespace-only
            // input counts as empty; only emptiness is checked, not whether the value is numeric.
            if (lblSharedCount.getText().toString().trim().length() == 0) {
                Utility.showAlert(this, "Alert", "Please enter shared members.");
                return;
            }

            if (lblBillTotal.getText().toString().trim().length() == 0) {
                Utility.showAlert(this, "Alert", "Please enter your total bill.");
                return;
            }

            Display display = getWindowManager().getDefaultDisplay();
            mSize = new Point();
            display.getSize(mSize);

            // The camera opens either now or later from onRequestPermissionsResult, depending on
            // the permission state.
            requestForCameraPermission(v);

        }

        if (v == backIcon) {
            finish();
        }

        if (v == txtComplete) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Uri returned by CameraActivity; its path, not the Uri itself, is handed to the uploader.
     */
    Uri photoUri;

    /**
     * Only RESULT_OK results are handled; any other result code leaves the screen as it was with
     * no message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "No image found", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {

                    // Horizontal 0-100 dialog, not cancelable, so the user cannot dismiss it while
                    // the upload and redemption run; respondProgress feeds it.
                    progressDialog = new ProgressDialog(ReceiptDetailsActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.setMessage("Verifying your receipt details");
                    progressDialog.show();


                    AWSFileUploader awsFileUploader = new AWSFileUploader();
                    // The upload is keyed by the controller's ride id and the user's id together
                    // with the local file path of the photo.
                    awsFileUploader.fileUploadWithProgress(controller, controller.rideId, controller.userModel._id, photoUri.getPath(), this, new AWSFileUploader.AWSFileUploaderCallback() {
                        @Override
                        public void respond(HashMap<String, String> map) {

                            if (map != null) {
                                // "success" is compared as a string, ignoring case, so "TRUE" also
                                // counts; on success the dialog stays open until offerRedem's
                                // reply cancels it.
                                if (map.get("success").toString().equalsIgnoreCase("true")) {

                                    recipteImageUrl = map.get("url").toString();
                                    Log.e("image-----------", "recipteImageUrl = [" + recipteImageUrl + "]");
                                    offerRedem();

                                } else {
                                    progressDialog.cancel();
                                    Toast.makeText(ReceiptDetailsActivity.this, "Error in image Upload! Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ReceiptDetailsActivity.this, "Error in image Upload! Please try again.", Toast.LENGTH_SHORT).show();
                                progressDialog.cancel();

                            }
                        }

                        @Override
                        public void respondProgress(int percentage) {
                            System.out.println("percentage111111 " + percentage);
                            // Percentages are written directly to the dialog, whose maximum was
                            // set to 100.
                            progressDialog.setProgress(percentage);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Distinct from REQUEST_CAMERA_PERMISSION (1), so camera results and permission results can be
     * told apart.
     */
    private static final int REQUEST_CAMERA = 0;

    /**
     * Three outcomes: already granted launches the camera, a previously denied request shows the
     * rationale dialog first, and otherwise the permission is requested directly.
     */
    public void requestForCameraPermission(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                showPermissionRationaleDialog("Test", Manifest.permission.CAMERA);

            } else {
                // Camera permission has not been granted yet. Request it directly.
                requestForPermission(Manifest.permission.CAMERA);
            }
        } else {
            // Camera permission has been granted. Open the camera.
            launch();
        }
    }

    /**
     * Cancel only closes the dialog; the camera opens only if the user taps scan again and grants
     * the permission.
     */
    private void showPermissionRationaleDialog(String message, final String permission) {
        new AlertDialog.Builder(ReceiptDetailsActivity.this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForPermission(permission);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Whatever permission is passed, the request code is always REQUEST_CAMERA_PERMISSION, so
     * onRequestPermissionsResult treats the answer as the camera answer.
     */
    private void requestForPermission(String apppPermission) {

        ActivityCompat.requestPermissions(this, new String[]{apppPermission}, REQUEST_CAMERA_PERMISSION);
    }

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private void launch() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, REQUEST_CAMERA);
    }

    private Point mSize;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The camera opens only for exactly one result that is granted; a denial or a
            // cancelled request with an empty array falls through to return and silently ends the
            // scan flow.
            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted. Start
                    launch();
                }

                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
