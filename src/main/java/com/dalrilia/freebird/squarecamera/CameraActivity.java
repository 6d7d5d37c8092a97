/*
 * Takes a photo with the device camera and returns it as a JPEG file in the cache directory.
 * onCreate opens the camera and registers for the preview surface, surfaceCreated attaches it and
 * starts the preview, and the capture button requests a picture whose JPEG bytes arrive in
 * onPictureTaken. That method writes the file, sets RESULT_OK with the file's Uri and finishes;
 * onDestroy releases the camera.
 */
package com.dalrilia.freebird.squarecamera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.TrackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the device camera, saves it as a JPEG file and returns RESULT_OK with the
 * file's Uri as the intent data.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        TrackManager.screen(this, "Camera Screen");
        // Camera.open with no argument opens the first back-facing camera; this one instance is
        // used until onDestroy.
        camera = Camera.open();
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is given, so onPictureTaken receives compressed image
                // bytes.
                camera.takePicture(null, null, CameraActivity.this);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera c) {
        // The current time in milliseconds keeps file names distinct between captures.
        File file = new File(getCacheDir(), "receipt_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            // On a write failure no result is set, so the caller receives RESULT_CANCELED with no
            // data.
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera so it can be opened again elsewhere.
        camera.release();
        super.onDestroy();
    }
}
