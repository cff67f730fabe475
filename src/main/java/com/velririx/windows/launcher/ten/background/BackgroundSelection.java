/*
 * Opens the system content picker for any image type as soon as it is created. When a result
 * arrives it decodes the image, saves it as a PNG through Utils, stores the saved file's path in
 * Settings, and broadcasts "android.intent.action.WALLPAPERCHANGES". The activity finishes in
 * every case, including when the picker is cancelled.
 */
package com.velririx.windows.launcher.ten.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.velririx.windows.launcher.ten.Settings;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the system for an image and makes it the settings page's background.
 */
public class BackgroundSelection extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or a missing intent skips straight to finish.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // try-with-resources closes the content stream even when decoding or saving throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not a readable image. In that case no
                // path is stored and nothing is broadcast.
                if (bitmap != null) {
                    Settings.setBackgroundImagePath(new Utils(this).saveToInternalStorage(bitmap), this);
                    sendBroadcast(new Intent("android.intent.action.WALLPAPERCHANGES"));
                }
            } catch (IOException e) {
                // An IOException from opening the content or writing the file is only logged, and
                // the previous background stays in place.
                e.printStackTrace();
            }
        }
        finish();
    }
}
