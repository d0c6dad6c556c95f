/*
 * Reads the pixels of the currently bound framebuffer with glReadPixels, converts them to an ARGB
 * bitmap and saves it as a PNG through SaveImage. It must run on the GL thread with the target
 * buffer bound, as ImageRender.draw does.
 */
package com.lannonia;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.calbetia.sketch.paper.designer.PaperActivity;
import com.calbetia.sketch.paper.designer.R;
import com.utils.Debug;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ActivityGLScreenImage {

    public static void saveBitmap(PaperActivity ctx, int mWidth, int mHeight) {

        Bitmap bitmap;

        int[] argbPixels = new int[mWidth * mHeight];

        ByteBuffer buffer = ByteBuffer.allocateDirect(argbPixels.length * 16);

        buffer.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, buffer);

        int[] rgbaPixels = new int[argbPixels.length];
        // The bytes are read as native-order ints, so on a little-endian device each int holds A,
        // B, G, R from high byte to low. The swap turns 0xFF332211 (R=0x11, G=0x22, B=0x33) into
        // 0xFF112233.
        buffer.asIntBuffer().get(rgbaPixels);
        // Swap the red and blue channels (RGBA -> ARGB pixel order)
        for (int i = 0; i < argbPixels.length; i++) {
            argbPixels[i] = (rgbaPixels[i] & 0xff00ff00) | ((rgbaPixels[i] & 0x000000ff) << 16)
                    | ((rgbaPixels[i] & 0x00ff0000) >> 16);
        }

        // In setPixels, the offset argbPixels.length - mWidth is the first pixel of the last row.
        // glReadPixels delivers rows bottom-first, so that row becomes the top.
        bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        // Negative stride flips the image vertically
        bitmap.setPixels(argbPixels, argbPixels.length - mWidth, -mWidth, 0, 0, mWidth, mHeight);

        if (bitmap != null) {
            try {

                String TAG = "SaveBitmap";

                SaveImage.saveInGalleryImage(ctx, bitmap, ctx.getString(R.string.file_name),
                        StaticUtils.appTempFolder, "png", Bitmap.CompressFormat.PNG,
                        100, true);

                Debug.showLogWithCustomTag(TAG, "in png");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
