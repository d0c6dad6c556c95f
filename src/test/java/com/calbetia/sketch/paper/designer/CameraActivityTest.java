/*
 * Robolectric tests that drive CameraActivity through its buttons, menu and gallery pick, and
 * check which activity it starts, which dialog or toast it shows and what file it writes.
 * JpegCamera stands in for the camera device: a picture is a real 1200 by 800 JPEG, and opening
 * can be made to fail. setUp resets the app's static state and registers cameras 0 and 1. start
 * grants the permissions and runs the activity up to resumed. surface fires the preview's surface
 * callbacks, which the camera tests call before pressing a button. A capture finishes in
 * background work, so those tests poll with awaitStartedActivity.
 */
package com.calbetia.sketch.paper.designer;

import static com.calbetia.sketch.paper.designer.AppTestSupport.awaitStartedActivity;
import static com.calbetia.sketch.paper.designer.AppTestSupport.jpeg;
import static com.calbetia.sketch.paper.designer.AppTestSupport.startsWith;
import static com.calbetia.sketch.paper.designer.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.utils.Preview;
import com.karumi.dexter.DexterActivity;
import com.utils.AUtils;
import com.utils.Constants;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /** The camera device: a picture is a real JPEG, 1200 by 800; while held by another app it
     *  can't be opened. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so setUp clears it; a test sets it before start to make every open fail.
         */
        static boolean held;

        @Implementation
        protected static Camera open() {
            // While held, open throws instead of returning a camera, which leads the activity to
            // its "Camera not available" dialog.
            if (held) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called, at once and on the caller's thread, with a null
            // camera argument; the shutter and raw callbacks are never called.
            jpegCallback.onPictureTaken(jpeg(1200, 800), null);
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
        JpegCamera.held = false;
        // Two camera ids, so the switch button has a second lens; tests that need another count
        // clear the list or add to it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
    }

    private static CameraActivity start() {
        // Granting first lets the activity get past its permission request; without it a
        // DexterActivity is started instead, as start_permissionPermanentlyDenied shows.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /** The preview in preview_layout, with its surface made as the device would. */
    private static Preview surface(CameraActivity activity) {
        // The preview is the first child of preview_layout; there is none while permissions are
        // missing.
        Preview preview = (Preview) ((ViewGroup) activity.findViewById(R.id.preview_layout)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Calls every callback on the fake holder, created before changed, the order a device
        // gives; 320 by 470 is the size the callbacks receive.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        return preview;
    }

    private static int background(Activity activity, int id) {
        // Gives the resource id that a view's background was loaded from, so a test checks which
        // icon a button shows.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void start_withPermissions_previewShowsTheBackCamera() {
        Preview preview = surface(start());

        // The back camera, id 0, previews in portrait with the display turned 90 degrees.
        assertTrue(shadowOf(preview.camera).isPreviewing());
        assertEquals(90, shadowOf(preview.camera).getDisplayOrientation());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void start_permissionPermanentlyDenied_offersAppSettings() {
        // No permissions are granted here, so the first started activity is Dexter's request
        // screen.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        // Pops whatever the DexterActivity itself starts on setup, which this test doesn't check.
        shadowOf(dexter).getNextStartedActivity();

        // Both permissions denied, delivered as the system's reply would be.
        dexter.onRequestPermissionsResult(42,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle());
        assertNull(((ViewGroup) activity.findViewById(R.id.preview_layout)).getChildAt(0));
        // With no preview, each button and the preview area are clicked; none may throw or start
        // an activity, or the settings intent below would not be the next one.
        for (int id : new int[] {R.id.flash_btn, R.id.switch_cam_btn, R.id.camera_btn, R.id.tap_btn, R.id.preview_layout}) {
            activity.findViewById(id).performClick();
        }
        // The dialog's positive button opens this app's details page in the system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    @Test
    public void start_cameraHeldByAnotherApp_saysSoAndTheButtonsWait() {
        JpegCamera.held = true;
        CameraActivity activity = start();
        Preview preview = surface(activity);

        // With the camera unavailable, flash, shutter and a destroyed surface must neither throw
        // nor start any activity.
        assertEquals("Camera not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        activity.findViewById(R.id.flash_btn).performClick();
        activity.findViewById(R.id.camera_btn).performClick();
        preview.surfaceDestroyed(preview.getHolder());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraButton_savesTheJpegInTheGalleryFolderAndOpensTheEditor() throws Exception {
        CameraActivity activity = start();
        surface(activity);

        activity.findViewById(R.id.camera_btn).performClick();
        // The JPEG arrives at once, but the editor is started only after background work, hence
        // the polling.
        Intent editor = awaitStartedActivity(activity);

        assertEquals(PaperActivity.class.getName(), editor.getComponent().getClassName());
        File picture = new File(editor.getStringExtra(Constants.image));
        assertEquals(SaveImage.getDirectoryPath(activity, activity.getString(R.string.app_name)),
                picture.getParent());
        // The name is "sketch_", eight digits, "_", six digits, then ".jpg".
        assertTrue(picture.getName().matches("sketch_\\d{8}_\\d{6}\\.jpg"));
        // Saved as JPEG, unlike the PNG that a gallery stream becomes.
        assertTrue(startsWith(picture, 0xFF, 0xD8));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        // The 1200 by 800 capture is saved halved on each side, 600 by 400, still landscape.
        assertEquals(600, saved.getWidth());
        assertEquals(400, saved.getHeight());
    }

    @Test
    public void capture_whenTheGalleryFolderCantBeMade_passesNoEarlierPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraActivity activity = start();
        surface(activity);
        // An earlier picture path is set, to check that a failed save doesn't hand it to the
        // editor.
        SaveImage.imagePath = writeFile(new File(activity.getFilesDir(), "earlier.jpg"), jpeg(8, 8)).getPath();
        // A plain one-byte file takes the app folder's name in external storage, so that folder
        // cannot be made.
        writeFile(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), new byte[1]);

        activity.findViewById(R.id.camera_btn).performClick();

        // The editor is still started, but without an image path.
        assertNull(awaitStartedActivity(activity).getStringExtra(Constants.image));
    }

    @Test
    public void capture_onSamsung_turnsThePictureUpright() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        CameraActivity activity = start();
        surface(activity);

        activity.findViewById(R.id.camera_btn).performClick();
        Bitmap saved = BitmapFactory.decodeFile(awaitStartedActivity(activity).getStringExtra(Constants.image));

        // On this manufacturer the same halving gives 400 by 600: the picture is turned a quarter.
        assertEquals(400, saved.getWidth());
        assertEquals(600, saved.getHeight());
    }

    @Test
    public void tapButton_togglesTapMode_inWhichATapOnThePreviewSnaps() throws Exception {
        CameraActivity activity = start();
        surface(activity);
        View preview = activity.findViewById(R.id.preview_layout);

        preview.performClick();
        // Outside tap mode a click on the preview starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tap_btn).performClick();
        assertEquals(R.drawable.tap_active_btn, background(activity, R.id.tap_btn));
        preview.performClick();
        // In tap mode the same click captures and opens the editor.
        assertEquals(PaperActivity.class.getName(), awaitStartedActivity(activity).getComponent().getClassName());

        activity.findViewById(R.id.tap_btn).performClick();
        assertEquals(R.drawable.taptosnap_btn, background(activity, R.id.tap_btn));
    }

    @Test
    public void flashButton_reopensTheCameraWithFlashOnThenOff_onBackAndFrontCamera() {
        // Declares a flash, so the flash button doesn't fall back to the toast of
        // flashButton_withoutFlash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraActivity activity = start();
        Preview preview = surface(activity);

        // The second pass runs on the other lens, as each pass ends by switching camera.
        for (int lens = 0; lens < 2; lens++) {
            activity.findViewById(R.id.flash_btn).performClick();
            // After the first press the camera has flash mode on and is previewing again.
            assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.camera.getParameters().getFlashMode());
            assertTrue(shadowOf(preview.camera).isPreviewing());
            assertEquals(R.drawable.flash_on, background(activity, R.id.flash_btn));

            activity.findViewById(R.id.flash_btn).performClick();
            assertEquals(false, CameraActivity.isFlashOn);
            assertEquals(R.drawable.flash_off, background(activity, R.id.flash_btn));
            // Switches lens with flash off, for the next pass.
            activity.findViewById(R.id.switch_cam_btn).performClick();
        }
    }

    @Test
    public void flash_withThreeCameras_reopensTheCamera_alsoWhenTheSurfaceComesBack() {
        // A third camera id; the flash must still leave the current camera open.
        ShadowCamera.addCameraInfo(2, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraActivity activity = start();
        Preview preview = surface(activity);

        activity.findViewById(R.id.flash_btn).performClick();
        assertFalse(shadowOf(preview.camera).isReleased());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.camera.getParameters().getFlashMode());

        // Destroys and remakes the surface; the camera is then expected open and previewing again.
        preview.surfaceDestroyed(preview.getHolder());
        surface(activity);
        assertFalse(shadowOf(preview.camera).isReleased());
        assertTrue(shadowOf(preview.camera).isPreviewing());
    }

    @Test
    public void flashButton_withoutFlash_saysSo() {
        CameraActivity activity = start();
        surface(activity);

        // No flash feature was declared, so the press only shows a toast and flash stays off.
        activity.findViewById(R.id.flash_btn).performClick();

        assertEquals("your device is not flash enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(false, CameraActivity.isFlashOn);
    }

    @Test
    public void switchButton_togglesFrontAndBackCamera() {
        CameraActivity activity = start();
        Preview preview = surface(activity);

        // The first press opens id 1, sets flag to 1 and shows back_cam; the second goes back to
        // id 0, flag 0 and front_cam.
        activity.findViewById(R.id.switch_cam_btn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, CameraActivity.flag);
        assertEquals(R.drawable.back_cam, background(activity, R.id.switch_cam_btn));
        assertTrue(shadowOf(preview.camera).isPreviewing());

        activity.findViewById(R.id.switch_cam_btn).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, CameraActivity.flag);
        assertEquals(R.drawable.front_cam, background(activity, R.id.switch_cam_btn));
    }

    @Test
    @Config(qualifiers = "land")
    public void switchBackFromTheFrontCamera_inLandscape_stopsMirroring() {
        CameraActivity activity = start();
        surface(activity);

        activity.findViewById(R.id.switch_cam_btn).performClick();
        activity.findViewById(R.id.switch_cam_btn).performClick();

        assertEquals(0, CameraActivity.flag);
    }

    @Test
    public void switchButton_withOneCamera_staysOnTheBackCamera() {
        // Only camera 0 exists, so switching keeps id 0 and shows a toast.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity activity = start();
        surface(activity);

        activity.findViewById(R.id.switch_cam_btn).performClick();

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("your device does not have front camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menu_eachItemStartsItsAction() {
        CameraActivity activity = start();
        String store = "market://details?id=" + activity.getPackageName();
        // Each row: the item's title, the expected action, and the expected data or shared text.
        String[][] items = {
                {"Feedback", Intent.ACTION_SENDTO, "mailto:" + StaticUtils.feedBackMail},
                {"Rate us !", Intent.ACTION_VIEW, store},
                {"Share us !", Intent.ACTION_SEND, StaticUtils.appLink + activity.getPackageName()},
                {"More Apps", Intent.ACTION_VIEW, "market://search?q=pub:" + StaticUtils.publisherName},
        };
        for (String[] item : items) {
            // Opens the menu again for each item, since choosing one dismisses it.
            activity.findViewById(R.id.menu_btn).performClick();
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView();
            // The pop-up's content holds one TextView per item; the item is found by its title.
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (((TextView) menu.getChildAt(i)).getText().toString().equals(item[0])) {
                    menu.getChildAt(i).performClick();
                }
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Feedback and share go through a chooser, so the intent inside it is checked.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(item[0], item[1], started.getAction());
            // Share carries the link as text; the other items carry it as data.
            String target = Intent.ACTION_SEND.equals(started.getAction())
                    ? started.getStringExtra(Intent.EXTRA_TEXT) : started.getDataString();
            assertEquals(item[0], item[2], target);
        }
    }

    @Test
    public void rate_withoutAStoreApp_opensTheWebPage() {
        CameraActivity activity = start();
        String web = StaticUtils.appLink + activity.getPackageName();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web link resolves here, so the store link fails and
        // rate falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser());

        AUtils.rate(activity);

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static ResolveInfo browser() {
        // A resolver entry needs only a package and a class name here.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "browser.Main";
        return info;
    }

    /** Picks uri in the gallery, as the user would after gallery_btn. */
    private static void pick(CameraActivity activity, Uri uri) {
        activity.findViewById(R.id.gallery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery request is expected as an ACTION_PICK for result with FROM_GALLERY.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick is also listed among plain started activities; popping it leaves the editor as
        // the next one.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(StaticUtils.FROM_GALLERY, pick.requestCode);
        // Answers the pick with RESULT_OK and the chosen Uri, as the gallery app would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void galleryPick_opensTheEditorWithTheImagesFilePath() throws Exception {
        CameraActivity activity = start();
        final File photo = writeFile(new File(activity.getFilesDir(), "DCIM/photo.jpg"), jpeg(40, 30));
        Uri uri = Uri.parse("content://gallery.app/images/7");
        // A cursor whose first row holds the file path in the column asked for, so the path lookup
        // succeeds and the editor gets that path as it is.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });

        pick(activity, uri);

        // No polling here: the editor is expected to be started already when the result is
        // delivered.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra(Constants.image));
    }

    @Test
    public void galleryPick_withoutAFilePath_savesTheStreamAsPngInTheTempFolder() throws Exception {
        CameraActivity activity = start();
        Uri uri = Uri.parse("content://photos.cloud/item/3");
        // No cursor is set for this Uri, only a stream, so the path lookup fails and the image is
        // read from the stream.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(40, 30)));

        pick(activity, uri);

        File copy = new File(shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.image));
        assertEquals(SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder), copy.getParent());
        // The copy is a PNG at the original 40 pixels width, in the temp folder.
        assertTrue(startsWith(copy, 0x89, 'P', 'N', 'G'));
        assertEquals(40, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    @Test
    public void galleryPick_unreadableImage_saysSoAndStays() throws Exception {
        // Makes the decoder reject invalid bytes, so the three bytes below can't be read as an
        // image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        CameraActivity activity = start();
        SaveImage.imagePath = writeFile(new File(activity.getFilesDir(), "earlier.jpg"), jpeg(8, 8)).getPath();
        Uri uri = Uri.parse("content://photos.cloud/item/4");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));

        pick(activity, uri);

        // A toast says the image is unusable, and no editor is opened, not even with the earlier
        // picture.
        assertEquals(activity.getString(R.string.bank_image_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
