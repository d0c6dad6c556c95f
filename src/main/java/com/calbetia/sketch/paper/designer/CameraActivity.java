/*
 * Runs the camera screen and hands a chosen image to PaperActivity. onCreate asks for camera and
 * storage permission, and only when both are granted does init build the live Preview and the
 * PicktureTaken handler, so the camera buttons check that a preview with an open camera exists. A
 * capture goes Preview.takePicture(this) → onPictureTaken → picktureTaken. A gallery pick goes
 * through the storage permission, the system picker and onActivityResult, which resolves a file
 * path or writes a temporary copy. Both routes end by starting PaperActivity with the path in the
 * Constants.image extra.
 */
package com.calbetia.sketch.paper.designer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arrow.menu.ActionItem;
import com.arrow.menu.QuickAction;
import com.camera.utils.PicktureTaken;
import com.camera.utils.Preview;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.utils.AUtils;
import com.utils.Constants;
import com.utils.Debug;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CameraActivity extends Activity implements View.OnClickListener, Camera.PictureCallback {

    public static int flag;

    Activity activity;

    RelativeLayout cameraView;
    /**
     * Copied into the static Debug.isDebug in onCreate, so it sets that flag for every class that
     * reads it afterwards.
     */
    boolean isDebug = true;
    String TAG = "CameraActivity";

    Preview preview;

    /**
     * Each id here gets this activity as its click listener in onCreate. The preview container is
     * included so that a tap on the live image can reach onClick and capture.
     */
    int[] btnIDs = {
            R.id.flash_btn,
            R.id.switch_cam_btn,
            R.id.menu_btn,
            R.id.tap_btn,
            R.id.camera_btn,
            R.id.gallery_btn,
            R.id.preview_layout,
    };

    QuickAction quickAction;
    /**
     * Ids of the overflow menu entries. The menu listener switches on these ids, so each must stay
     * distinct and match the ActionItem built with it.
     */
    private final int FEEDBACK = 0;
    private final int RATE_US = 1;
    private final int SHARE_APP = 2;
    private final int MORE_APP = 3;
    /**
     * Created only in init, so it exists only after camera and storage permission have both been
     * granted.
     */
    PicktureTaken picktureTaken;
    /**
     * Tap-to-snap mode, toggled by tap_btn. While true, a click on the preview area takes a
     * picture.
     */
    boolean isTapOn = false;
    public static boolean isFlashOn = false;
    /**
     * Path handed to PaperActivity by the gallery flow. Null means there is no usable image, and
     * moveToPaperActivity then shows a toast instead.
     */
    String imagePath = null;
    String manufacturer;
    String model;
    
    
    
    
/*-- Gallery camera code start--*/
    
    private void requeststoragePermission() {
        // Asks only for storage write access before the gallery opens. On grant the picker starts
        // with request code FROM_GALLERY, which onActivityResult matches. A plain denial does
        // nothing, while a permanent one offers the settings dialog.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        FragmentGalleryCamera.pickFromGallery(activity,
                                StaticUtils.FROM_GALLERY);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Asks again straight away without showing an explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void requestCameraPermission() {
        // Camera and storage are requested together. init runs only when both are granted, so a
        // partial grant leaves preview null and the camera buttons do nothing. A permanent denial
        // of either one offers the settings dialog.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            init();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Shared by both permission flows. It only explains the need and links to settings; it
        // never repeats the request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI for this app, so settings opens this app's details page.
        // requestCameraPermission is called only from onCreate, so coming back from settings does
        // not re-check.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

/*-- Gallery camera code end--*/
    private void init() {
        // Preview receives the switch and flash buttons and is placed inside the preview layout.
        // PicktureTaken receives the same preview plus the device maker and model read in
        // onCreate.
        preview = new Preview(activity, (ImageButton) findViewById(R.id.switch_cam_btn), (ImageButton) findViewById(R.id.flash_btn));
        cameraView.addView(preview);
        picktureTaken = new PicktureTaken(this, preview,manufacturer,model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        Debug.isDebug=isDebug;
        activity = this;
        for (int id : btnIDs) {
            findViewById(id).setOnClickListener(this);
        }
        // Read before requestCameraPermission, because init may be triggered from there and passes
        // these values to PicktureTaken.
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        cameraView = (RelativeLayout) findViewById(R.id.preview_layout);
        requestCameraPermission();

        /*
         * Initalized the quickAction pop-up menu item.
         * */
        ActionItem feedback = new ActionItem(FEEDBACK, "Feedback");
        ActionItem rateUs = new ActionItem(RATE_US, "Rate us !");
        ActionItem shareApp = new ActionItem(SHARE_APP, "Share us !");
        ActionItem moreApps = new ActionItem(MORE_APP, "More Apps");
        // Vertical popup, anchored to the menu button when onClick shows it.
        quickAction = new QuickAction(this, LinearLayout.VERTICAL);
        quickAction.addActionItem(feedback);
        quickAction.addActionItem(rateUs);
        quickAction.addActionItem(shareApp);
        quickAction.addActionItem(moreApps);


        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Switches on the action id given to each ActionItem, not on list position.
                switch (actionId) {
                    case FEEDBACK:
                        AUtils.feedback(activity,StaticUtils.feedBackMail);
                        break;
                    case RATE_US:
                        AUtils.rate(activity);
                        break;
                    case SHARE_APP:
                        AUtils.share(activity);
                        break;
                    case MORE_APP:
                        AUtils.moreapps(activity, StaticUtils.publisherName);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Saves the bitmap as a full-quality JPEG into the public gallery. It then opens PaperActivity
     * with the path that SaveImage left in its static imagePath field.
     */
    public void imageCapturedMove(Bitmap bitmapImage) {

        try {
            SaveImage.saveInGalleryImage(activity, bitmapImage, getString(R.string.file_name),
                    getString(R.string.app_name), "jpg", Bitmap.CompressFormat.JPEG, 100, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(activity,PaperActivity.class);
        i.putExtra(Constants.image,SaveImage.imagePath);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Without a permitted and open camera (no preview, or another app holds the camera) the
        // camera buttons do nothing.
        boolean hasCamera = preview != null && preview.camera != null;
        switch (v.getId()) {
            case R.id.flash_btn:
               if (hasCamera) preview.flashLightOnOff();
                break;
            case R.id.switch_cam_btn:
                if (hasCamera) preview.changeCamera();
                break;
            case R.id.menu_btn:
                quickAction.show(findViewById(R.id.menu_btn));
                break;
            case R.id.tap_btn:

                // Flips the mode and swaps the button background, so the button shows whether
                // tap-to-snap is on.
                if(isTapOn){
                    isTapOn=false;
                    findViewById(R.id.tap_btn).setBackgroundResource(R.drawable.taptosnap_btn);
                }
                else{
                    isTapOn=true;
                    findViewById(R.id.tap_btn).setBackgroundResource(R.drawable.tap_active_btn);
                }
                break;
            case R.id.camera_btn:
                // This activity is passed as the Camera.PictureCallback, so the captured bytes
                // come back through onPictureTaken.
                if (hasCamera) preview.takePicture(this);
                break;
            case R.id.gallery_btn:
                requeststoragePermission();
                break;
            case R.id.preview_layout:
                // A tap on the preview captures only in tap-to-snap mode; otherwise it only writes
                // a log line.
                if (isTapOn){
                  if (hasCamera) preview.takePicture(this);
                }
                else{
                    Debug.showLogWithCustomTag(TAG,"not tap open");
                }
                break;
        }
    }


    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // The raw picture bytes from the camera go straight to PicktureTaken.
        picktureTaken.takePickture(data);

    }
    public void startPreview(){
        // Assumes init has run, since preview is null before that.
        preview.previewStart();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //----------------- FOR FROM GALLERY ----------------
        if (resultCode == RESULT_OK && requestCode == StaticUtils.FROM_GALLERY) {
            Uri mImageCaptureUri = data.getData();
            try {
                // First tries to turn the content URI into a file path. If any exception is
                // thrown, the code reads the image from the URI's stream instead.
                imagePath = GetUriPath.getRealPathFromURI(activity, mImageCaptureUri);
                moveToPaperActivity();
            } catch (Exception e2) {
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    InputStream inputStream = getContentResolver().openInputStream(mImageCaptureUri);
                    Bitmap bitmapImage = BitmapFactory.decodeStream(inputStream, null, options);
                    // A null decode means the stream held no readable image: the toast is shown
                    // and no path is passed on.
                    if (bitmapImage == null) {
                        Toast.makeText(activity, getString(R.string.bank_image_text), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Writes the decoded image as a full-quality PNG into the folder named
                            // by StaticUtils.appTempFolder, so PaperActivity receives a real file
                            // path. PaperActivity.dispose empties that folder.
                            SaveImage.saveTemporaryImage(activity, bitmapImage,
                                    "paper_desgin", StaticUtils.appTempFolder,
                                    "png", Bitmap.CompressFormat.PNG, 100, false);
                        } catch (Exception e) {
                        }
                    }
                    // The path is read from SaveImage's static field, which the save call above
                    // sets.
                    imagePath = bitmapImage == null ? null : SaveImage.imagePath;
                    inputStream.close();
                    moveToPaperActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //--------------- END -------------------------------
    }

    /**
     * Final step of the gallery flow. The path travels in the Constants.image extra, the key
     * PaperActivity reads.
     */
    private void moveToPaperActivity() {
        //check the image path and is image exist
        if (imagePath == null) {
            Toast.makeText(activity, getString(R.string.bank_image_text), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, PaperActivity.class);
            intent.putExtra(Constants.image, imagePath);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
