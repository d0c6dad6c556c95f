/*
 * Starts the app the way a launcher would, under Robolectric: it resolves the first activity
 * answering MAIN with the LAUNCHER category in this package, grants camera and storage
 * permissions, registers cameras 0 and 1 and sets the activity up. It then prints the view tree
 * from the content frame down, one indented line per view.
 */
package com.calbetia.sketch.paper.designer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.utils.Preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The app's start, run by name (README): opens the manifest's launcher activity in the host,
 * Robolectric, with camera and storage granted, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws if no launcher activity resolves.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These entries let code that asks for cameras by index find ids 0 and 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());

        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        System.out.println(app.getString(R.string.app_name) + " started: " + launcher.activityInfo.name);
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Each line gives the class name, the id's entry name when one is set, and either a
        // TextView's text or the resource a background was created from.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() != 0) {
            line.append(" [").append(view.getResources().getResourceEntryName(
                    shadowOf(view.getBackground()).getCreatedFromResId())).append(']');
        }
        if (view instanceof Preview) {
            Preview preview = (Preview) view;
            SurfaceHolder holder = preview.getHolder();
            // No real surface exists here, so the Preview's holder callbacks are fired by hand
            // with the view's laid-out size, letting the camera open and start its preview before
            // its id and state are printed.
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
            line.append(" camera ").append(ShadowCamera.getLastOpenedCameraId())
                    .append(shadowOf(preview.camera).isPreviewing() ? " previewing" : " stopped");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed two spaces deeper than their parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
