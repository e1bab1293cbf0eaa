/*
 * Picasso transformation that blurs a bitmap with RenderScript's intrinsic Gaussian blur, writing
 * into a new ARGB_8888 bitmap of the same size and recycling the source.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurTransformation implements com.squareup.picasso.Transformation {

    /**
     * Radius handed to ScriptIntrinsicBlur, which accepts values above 0 up to 25.
     */
    private float radius = 20;
    private Context context;

    public BlurTransformation(Context context, Float radius) {
        this.context = context;
        this.radius = radius;
    }

    @Override
    public String key() {
        return "blur";
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // The output is always ARGB_8888, matching the U8_4 element the intrinsic is created with.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (context != null) {
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createFromBitmap(rs, out);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(input);
            theIntrinsic.forEach(output);
            output.copyTo(out);
            // The input is recycled here because a different bitmap is returned; with a null
            // context the method returns null and the input is left untouched.
            bitmap.recycle();
            rs.destroy();
        } else {
            out = null;
        }
        return out;
    }
}
