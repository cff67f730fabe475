/*
 * Shrinks a bitmap to SCALE of each side, then runs RenderScript's Gaussian blur intrinsic over
 * that smaller copy. The result stays at the reduced size and is not scaled back up. Each call
 * creates and destroys its own RenderScript context, so calls share no state.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a scaled-down copy of a bitmap with RenderScript's intrinsic blur.
 */
public class BlurBuilder {

    private static final float SCALE = 0.4f;
    /**
     * The radius applies to the shrunk image. Measured on the original, the blur reaches about 7.5
     * / 0.4 = 18.75 pixels. RenderScript accepts radii above 0 and up to 25.
     */
    private static final float RADIUS = 7.5f;

    public static Bitmap blur(Context context, Bitmap image) {
        // Both sides are rounded and held at 1 or more. For example, a 2×1 image gives
        // round(0.8)=1 by round(0.4)=0, which is raised to 1, so createScaledBitmap never receives
        // a zero size.
        Bitmap input = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * SCALE)),
                Math.max(1, Math.round(image.getHeight() * SCALE)), false);
        // Makes a bitmap the size of the shrunk input to receive the result. The blur runs from
        // one allocation into a separate one.
        Bitmap output = Bitmap.createBitmap(input);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation in = Allocation.createFromBitmap(rs, input);
        Allocation out = Allocation.createFromBitmap(rs, output);
        script.setRadius(RADIUS);
        script.setInput(in);
        script.forEach(out);
        out.copyTo(output);
        // Destroying the context releases its allocations and script. Only the returned bitmap
        // outlives the call.
        rs.destroy();
        return output;
    }
}
