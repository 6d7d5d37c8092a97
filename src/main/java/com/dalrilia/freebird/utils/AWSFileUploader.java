/*
 * Streams a local file with HTTP PUT, on a new background thread, to a URL built from
 * controller.globalSettings.BUCKET and the file's name. After each buffer is written, a progress
 * percentage is posted to the callback through activity.runOnUiThread. A final respond call always
 * follows, with a map whose "success" is "true" only after a 2xx answer. The reported url comes
 * from a JSON reply, or is the upload URL itself when the body is empty or has no "url".
 */
package com.dalrilia.freebird.utils;

import android.app.Activity;

import com.dalrilia.freebird.controller.Controller;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Uploads a file by HTTP PUT to the storage bucket named in the global settings, at
 * /uploads/&lt;file name&gt;. Progress and the result reach the callback on the main thread.
 */
public class AWSFileUploader {

    public interface AWSFileUploaderCallback {
        /** map: "success" ("true"/"false") and, on success, "url". */
        void respond(HashMap<String, String> map);

        void respondProgress(int percentage);
    }

    public void fileUploadWithProgress(final Controller controller, String rideId, String userId, final String filePath,
                                       final Activity activity, final AWSFileUploaderCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> map = new HashMap<>();
                // Starting from "false" means any exception or non-2xx status still reaches the
                // callback as a failure.
                map.put("success", "false");
                try {
                    File file = new File(filePath);
                    // Only the file name is used, so files with the same name in different folders
                    // get the same upload URL.
                    String url = "https://" + controller.globalSettings.BUCKET + ".s3.amazonaws.com/uploads/" + file.getName();
                    HttpURLConnection conn = (HttpURLConnection) new URL(Controller.serverUrl(url)).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    // Fixed-length mode sends the known length up front and streams the body
                    // instead of buffering it all in memory.
                    conn.setFixedLengthStreamingMode(file.length());
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // A 20,000-byte file reports 40 after the first 8,192-byte write, 81
                            // after the second and 100 after the last. Math.max keeps the divisor
                            // from being zero.
                            final int percentage = (int) (sent * 100 / Math.max(1, file.length()));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.respondProgress(percentage);
                                }
                            });
                        }
                    }
                    int code = conn.getResponseCode();
                    // Any status from 200 to 299 counts as success; any other status leaves the
                    // map as it was.
                    if (code / 100 == 2) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buffer = new byte[1024];
                            int n;
                            while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
                        }
                        String text = body.toString("UTF-8").trim();
                        // A reply of {"url": ...} overrides the upload URL. A non-JSON body throws
                        // before "success" is set, so the caught exception leaves it at "false".
                        map.put("url", text.isEmpty() ? url : new JSONObject(text).optString("url", url));
                        map.put("success", "true");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // respond runs once per call, after the upload ends or fails, on the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.respond(map);
                    }
                });
            }
        }).start();
    }
}
