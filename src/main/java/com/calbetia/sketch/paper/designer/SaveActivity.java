/*
 * Shows a finished image whose file path arrives in the "image" intent extra, and offers four
 * actions from a bottom gallery: new, save, share and tell a friend. onCreate decodes the file
 * into bmp and sizes the view to the window width. If there is no intent or the decode fails, it
 * shows a toast and finishes. The isSaved flag links saveMethod and onBackCLick: once the image is
 * saved, leaving goes straight to onBack, which deletes the working file and finishes; otherwise a
 * save prompt appears. A full-page ad is loaded up front, shown after new or save, then dropped,
 * and a new one is loaded by the next click that finds none.
 */
package com.calbetia.sketch.paper.designer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.horizontalscroll.HorizontalGallery;
import com.horizontalscroll.OnCustomListener;
import com.jpm.utils.BitmapUtils;
import com.utils.AUtils;
import com.utils.Alert;
import com.utils.Backup;
import com.utils.Debug;
import com.utils.EditBtnAdapter;
import com.utils.LayoutUtils;
import com.utils.RefreshAddDeleteImage;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.File;
import java.io.IOException;

public class SaveActivity extends Activity {
    Activity activity;
    ImageView imageView;
    String imagePath;
    Bitmap bmp;
    /**
     * Positions in the bottom gallery; they must match the order of imagesId and texts built in
     * onCreate, or the buttons trigger the wrong action.
     */
    final int NEW_BTN = 0, SAVE_BTN = 1, SHARE_BTN = 2, TELL_FRIEND_BTN = 3;
    String TAG = "SaveActivity";
    /**
     * Written by saveMethod and read by onBackCLick to decide whether leaving needs the save
     * prompt.
     */
    boolean isSaved = false;
    /**
     * Set to null after each show so the same ad is never shown twice; the next click that finds
     * null calls initFullpage to fetch another.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The load is asynchronous and the callback fires later, so a click soon after onCreate may
     * still find mInterstitialAd null.
     */
    private void initFullpage() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.fullpage_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void initBanner() {
        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest;

        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        initBanner();

        activity = this;

        initFullpage();

        LayoutUtils.setContext(this);

        imageView = (ImageView) findViewById(R.id.image_view);

        Intent intent = getIntent();

        if (intent != null) {

            imagePath = intent.getStringExtra("image");

            Debug.showLogWithCustomTag(TAG, "imagePath", imagePath);

            // Sampled down to about 600 by 600 to bound memory; a null result is treated below as
            // an image that could not be read.
            bmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 600, 600);

            if (bmp != null) {

                // scaledBmp only supplies the size for the view, scaled to the window width; the
                // view itself shows bmp.
                Bitmap scaledBmp = BitmapUtils.scaleBitmapWidth(bmp, LayoutUtils.getWindowWidth());
                imageView.setImageBitmap(bmp);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = scaledBmp.getWidth();
                params.height = scaledBmp.getHeight();
                imageView.setLayoutParams(params);

            } else {

                Toast.makeText(activity, R.string.image_not_retreive_toast,
                        Toast.LENGTH_SHORT).show();
                // finish does not return from onCreate, so the layout code below still runs before
                // the activity closes.
                finish();

            }
        } else {

            Toast.makeText(activity, R.string.image_not_retreive_toast,
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

        // The bottom bar gets 16 percent of the window height, using integer math: a 1920 px
        // window gives 30720 / 100 = 307 px.
        pars.height = (LayoutUtils.getWindowHeight() * 16) / 100;

        bottomLayout.setLayoutParams(pars);

        HorizontalGallery bottomNavign = (HorizontalGallery) findViewById(R.id.save_btn_gallery);

        int[] imagesId = {R.drawable.new_btn, R.drawable.save_btn,
                R.drawable.share_btn,R.drawable.tellafriend_btn};

        String[] texts = {getString(R.string.new_text),
                getString(R.string.save_text),
                getString(R.string.share_text),getString(R.string.tell_friend)};

        EditBtnAdapter arrayAdapter = new EditBtnAdapter(activity,
                imagesId, texts);

        bottomNavign.setAdapter(arrayAdapter);
        bottomNavign.setCustomClickListner(new OnCustomListener() {

            @Override
            public void onItemClick(View parent, View view, int position) {

                switch (position) {

                    // When the image is unsaved, onBackCLick may already have shown the ad and
                    // nulled it, so the check here then finds null and loads a fresh one.
                    case NEW_BTN:

                        onBackCLick();


                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(SaveActivity.this);
                            mInterstitialAd = null;
                        } else {
                            initFullpage();
                        }


                        break;

                    case SAVE_BTN:

                        saveMethod();

                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(SaveActivity.this);
                            mInterstitialAd = null;
                        } else {
                            initFullpage();
                        }


                        break;

                    case SHARE_BTN:

                        try {
                            // The share call below reads the static SaveImage.imagePath, so it
                            // depends on this write running first; if the write throws, the share
                            // still runs with whatever path that field holds.
                            SaveImage.saveTemporaryImage(activity, bmp, getString(R.string.file_name),
                                    "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, false);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        SaveImage.commonShareImage(activity,
                                SaveImage.imagePath, getString(R.string.text_before_link) + " '"
                                        + getString(R.string.app_name) + "' "
                                        + getString(R.string.check_out),
                                StaticUtils.appLink + getPackageName());

                        break;

                    case TELL_FRIEND_BTN:

                        AUtils.share(SaveActivity.this);

                }
            }
        });

    }

    /**
     * Only the first call backs up the image; later calls only show a toast. The flag is set
     * before the file check, so a missing file still counts as saved; a failed copy does not.
     */
    public void saveMethod() {

        if (isSaved == false) {

            isSaved = true;

            // The destination directory is derived from the app name; Backup puts the working file
            // there.
            String outputFile = SaveImage.getDirectoryPath(activity, getString(R.string.app_name));

            File file = new File(imagePath);

            if (file.exists() && !Backup.backup(activity, outputFile, file, imagePath)) {

                isSaved = false;
                Toast.makeText(activity, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(activity, getString(R.string.saving_image), Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(activity, getString(R.string.already_save_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A saved image leaves at once. An unsaved one gets Alert.saveAlert and, if one is loaded, the
     * interstitial, which is consumed.
     */
    public void onBackCLick() {

        if (isSaved) {

            onBack();

        } else {

            Alert.saveAlert(this);

            if (mInterstitialAd != null) {
                mInterstitialAd.show(SaveActivity.this);
                mInterstitialAd = null;
            }

        }

    }

    /**
     * Removes the working file and its media reference by absolute path before finishing. If the
     * file is already gone, it only finishes.
     */
    public void onBack() {

        final File file = new File(imagePath);

        if (file.exists()) {

            file.delete();

            RefreshAddDeleteImage.deleteImageRefernce(activity, file.getAbsolutePath());
        }

        finish();
    }

    /**
     * System back goes through the same save check as the new button.
     */
    @Override
    public void onBackPressed() {

        onBackCLick();
    }
}
