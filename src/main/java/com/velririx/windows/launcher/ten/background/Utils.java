package com.velririx.windows.launcher.ten.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * With useDefault, decodes the drawable resId; else the image file at path. Null when the
     * image can't be read.
     */
    public Bitmap loadImageFromStorage(String path, boolean useDefault, int resId) {
        if (useDefault) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Stores the picked background in the app's own storage and returns its path. */
    public String saveToInternalStorage(Bitmap bitmap) throws IOException {
        // Always the same file name, so each pick overwrites the previous background.
        File file = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "background.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value 100 is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
