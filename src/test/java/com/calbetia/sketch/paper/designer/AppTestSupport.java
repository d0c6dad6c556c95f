package com.calbetia.sketch.paper.designer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import com.lannonia.ImageRender;
import com.utils.SaveImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures made by the tests, and the app's static state that outlives one test. */
final class AppTestSupport {

    static void resetAppState() {
        CameraActivity.flag = 0;
        CameraActivity.isFlashOn = false;
        ImageRender.isSaveImage = false;
        SaveImage.imagePath = null;
    }

    /** A JPEG as a camera gives it: a grey picture with a dark block at its top left. */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xff808080);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(0xff202020);
        canvas.drawRect(0, 0, width / 2f, height / 2f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static File writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** Whether the file starts with the given bytes, e.g. a JPEG's 0xFF 0xD8. */
    static boolean startsWith(File file, int... bytes) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            for (int b : bytes) {
                if (in.read() != b) {
                    return false;
                }
            }
            return true;
        } finally {
            in.close();
        }
    }

    /** Clicks the item at position in a HorizontalGallery's row. */
    static void clickItem(Activity activity, int galleryId, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(galleryId)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    /** Runs the main looper until the activity has started another, as background work ends. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private AppTestSupport() {
    }
}
