/*
 * Decoding and the network request run on a plain thread so they stay off the UI thread; the
 * result is posted back to the UI thread, which sets it and finishes. The window always ends with
 * RESULT_OK, so an empty "result" is the only sign of a failure or an empty answer.
 */
package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.obvanex.appcloud.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Crops the picture of the intent's data to its centred square, uploads it as JPEG to the
 * "requesturl" extra and returns the server's answer as the "result" extra, empty on failure.
 */
public class CropPictureActivity extends Activity {
    /**
     * Edge length in pixels of the uploaded square.
     */
    public static final int SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        final String requestUrl = getIntent().getStringExtra("requesturl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = upload(uri, requestUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, new Intent().putExtra("result", answer));
                        finish();
                    }
                });
            }
        }).start();
    }

    private String upload(Uri uri, String requestUrl) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode; the next getWidth then throws,
            // and the catch turns that into an empty answer.
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            // For a 400×300 picture, side is 300 and the crop starts at x 50, y 0; the 300×300
            // square is then scaled to SIZE×SIZE. A larger source is scaled down the same way.
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            Bitmap cropped = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = connection.getOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Any status but 200 gives the empty answer, the same as an exception.
            if (connection.getResponseCode() != 200) {
                return "";
            }
            return StreamUtils.readText(connection.getInputStream());
        } catch (Exception e) {
            return "";
        }
    }
}
