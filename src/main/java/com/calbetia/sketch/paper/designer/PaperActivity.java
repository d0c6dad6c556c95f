/*
 * Takes the image path from the Constants.image extra, shows it through an ImageRender on a GL
 * surface, and lets the user choose an overlay texture and switch between black and color pencil
 * rendering. GlActivity1 drives the create, resume, pause and dispose overrides. The surface draws
 * only when requestRender is called, so every change is followed by a render request. Saving is
 * coordinated through the static ImageRender.isSaveImage flag: SaveTask raises it and waits for it
 * to fall before opening SaveActivity, and the back button refuses to leave while it is set. An
 * interstitial ad is loaded at start and shown on done and on exit, whenever one has loaded.
 */
package com.calbetia.sketch.paper.designer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.horizontalscroll.HorizontalGallery;
import com.horizontalscroll.OnCustomListener;
import com.jpm.utils.BitmapUtils;
import com.jpm.utils.GlActivity1;
import com.jpm.utils.Vector3;
import com.lannonia.ImageRender;
import com.utils.AnimationUtils;
import com.utils.Constants;
import com.utils.DrawableList;
import com.utils.EditBtnAdapter;
import com.utils.EffectAdapter;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.File;
import java.io.IOException;

public class PaperActivity extends GlActivity1 implements OnCustomListener {

    /**
     * Set in create. The anonymous classes and SaveTask use it as their Context.
     */
    PaperActivity activity;
    HorizontalGallery btnGallery;
    RelativeLayout effectLayout;
    RelativeLayout progressLayout;
    HorizontalGallery effectGallery;
    ImageRender activityRender;
    Fragment currentFragment;
    boolean isDebug = true;
    String TAG = "PaperActivity";

    /**
     * Positions in the bottom button gallery. They follow the order of the imgs and txt arrays
     * built in create.
     */
    final int EFFECT_BTN = 0;
    final int BLACK_PENCIL_BTN = 1;
    final int COLOR_PENCIL_BTN = 2;
    final int DONE_BTN = 3;

    String imagePath;
    /**
     * 36 overlay drawables with the prefix "p". The effect thumbnail at position n selects overlay
     * n from this list.
     */
    int[] imgList;
    //----------------- Admob-----------------
    private InterstitialAd interstitial;

    public String manufacturer;
    public String model;

    public final Handler drawHandler = new Handler();
    public final Runnable drawRunnable = new Runnable() {
        public void run() {
            renderContinuously();
        }
    };

    /**
     * Keeps at most one pending copy of drawRunnable. It drops any queued copy, re-posts itself
     * with no delay and requests a frame, so once started it redraws on every pass of the main
     * loop.
     */
    public void renderContinuously() {
        drawHandler.removeCallbacks(drawRunnable);
        drawHandler.postDelayed(drawRunnable, 0);
        this.requestRender();
    }

    /**
     * Saves through the renderer. onPreExecute raises ImageRender.isSaveImage and requests a
     * frame, and the background thread spins until the flag reads false again. Only then does
     * onPostExecute open SaveActivity with the path held in SaveImage.imagePath.
     */
    class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageRender.isSaveImage = true;
            requestRender();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // wait until the renderer has finished saving the image
            while (ImageRender.isSaveImage) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Intent intent = new Intent(activity, SaveActivity.class);
            intent.putExtra("image", SaveImage.imagePath);
            startActivity(intent);

        }

    }

    /**
     * The renderer is attached in the constructor, before create runs. RENDERMODE_WHEN_DIRTY means
     * a frame is drawn only after requestRender.
     */
    public PaperActivity() {
        super();
        setRenderer(activityRender = new ImageRender(this));
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void banner() {
        // Loads an ad into the adView banner of the layout.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    private void initAdmob() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the interstitial asynchronously, using the ad unit id from string resources. The
        // callbacks only store the ad or clear it.
        InterstitialAd.load(this, getString(R.string.fullpage_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitial = null;
                    }
                });
    }

    @Override
    public void create() {
        activity = this;
        // The completion callback is empty, and initAdmob runs immediately after without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        initAdmob();
        // LayoutUtils receives the context before getWindowWidth and getWindowHeight are used
        // below.
        LayoutUtils.setContext(this);
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        if(getIntent()==null){
            Toast.makeText(activity, getString(R.string.bank_image_text), Toast.LENGTH_SHORT).show();
            finish();
        }
        imagePath = getIntent().getStringExtra(Constants.image);
        // A missing path shows a toast and finishes the activity; the return stops the rest of the
        // setup from running.
        if (imagePath == null) {
            Toast.makeText(activity, getString(R.string.bank_image_text), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imgList = DrawableList.getImgListFromDrawble(activity, 36, "p", false);
        // Image loading is posted to the main handler, so it runs on a later pass of the main loop
        // after create has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The first overlay is the default until the user picks an effect.
                activityRender.createOverlayTexture(imgList[0]);
                Bitmap bitmapImage;
                try {
                    File f = new File(imagePath);
                    // An existing file is decoded at full size. Otherwise, or if that throws,
                    // decodeSampledBitmapFromFile is asked for a 600 by 600 target.
                    if (f.exists()) {
                        bitmapImage = BitmapFactory.decodeFile(f.getAbsolutePath());
                    } else {
                        bitmapImage = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 600, 600);
                    }
                } catch (Exception e) {
                    bitmapImage = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 600, 600);
                }
                // If ExifInterface cannot be created, ei stays null, rotation is null and no turn
                // is applied.
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // EXIF orientation 6 needs a 90 degree clockwise turn to display upright, 3 a half
                // turn, and 8 90 degrees counter-clockwise. Other values leave the bitmap as
                // decoded.
                String rotation = ei != null ? ei.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
                if ("6".equalsIgnoreCase(rotation)) {
                    bitmapImage = BitmapUtils.rotateBitmap(bitmapImage, 90f);
                }
                if ("3".equalsIgnoreCase(rotation)) {
                    bitmapImage = BitmapUtils.rotateBitmap(bitmapImage, 180f);
                }
                if ("8".equalsIgnoreCase(rotation)) {
                    bitmapImage = BitmapUtils.rotateBitmap(bitmapImage, -90f);
                }

                // Scales the bitmap so its width matches the window width.
                bitmapImage = BitmapUtils.scaleBitmapWidth(bitmapImage, LayoutUtils.getWindowWidth());

                activityRender.setBmp(bitmapImage);
                // initTexture is handed to runOnDraw rather than called here, and requestRender
                // then asks for the frame that follows.
                activityRender.runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        activityRender.initTexture();
                    }
                });
                requestRender();
            }
        });
        btnGallery = (HorizontalGallery) findViewById(R.id.button_gallery);
        int[] imgs = {
                R.drawable.effects_btn,
                R.drawable.blackpencil_btn,
                R.drawable.colorpencil_btn,
                R.drawable.done_btn
        };
        String[] txt = {
                getString(R.string.effect_text),
                getString(R.string.black_pencil),
                getString(R.string.color_pencil),
                getString(R.string.done_text)
        };
        btnGallery.setAdapter(new EditBtnAdapter(activity, imgs, txt));
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom bar gets 16% of the window height. For example, a 1920 px window gives
        // 1920*16/100 = 307 px, because integer division drops the fraction.
        layoutParams.height = LayoutUtils.getWindowHeight() * 16 / 100;
        bottomLayout.setLayoutParams(layoutParams);
        effectLayout = (RelativeLayout) findViewById(R.id.effect_gallery_layout);
        effectGallery = (HorizontalGallery) findViewById(R.id.effects_gallery);
        // This local variable shadows the field. The 36 "pt" drawables are the thumbnails shown in
        // the effect gallery, while clicks index the field's "p" list.
        int[] imgList = DrawableList.getImgListFromDrawble(activity, 36, "pt", false);
        effectGallery.setAdapter(new EffectAdapter(activity, imgList));
        effectGallery.setCustomClickListner(this);
        btnGallery.setCustomClickListner(this);
        // The effect panel starts hidden and slides in only from EFFECT_BTN.
        effectLayout.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
    }

    @Override
    public void pause() {

    }

    @Override
    public void dispose() {
        // Deletes each file in the temporary folder and then the folder itself, so the gallery
        // copies CameraActivity writes there do not build up.
        String path = SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder);
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    @Override
    public void resume() {


        // Hides the progress overlay that DONE_BTN shows, so it is gone when the user returns from
        // SaveActivity.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void touchDown(Vector3 v3) {

    }

    @Override
    public void onItemClick(View sender, View v, int position) {
        if (btnGallery == sender) {
            switch (position) {
                case EFFECT_BTN:
                    // The panel slides in only while it is hidden, so repeated taps do not replay
                    // the animation.
                    if (effectLayout.getVisibility() != View.VISIBLE) {
                        effectLayout.setVisibility(View.VISIBLE);
                        AnimationUtils.slideAnimationBottomToPosition(effectLayout, 400);
                    }
                    break;
                case BLACK_PENCIL_BTN:
                    // Each pencil button closes the panel if it is open, then switches the mode
                    // and redraws.
                    if (effectLayout.getVisibility() == View.VISIBLE) {
                        AnimationUtils.slideAnimationPositionToBottom(effectLayout, 400);
                    }
                    activityRender.setColorPencil(false);

                    requestRender();
                    break;
                case COLOR_PENCIL_BTN:
                    if (effectLayout.getVisibility() == View.VISIBLE) {
                        AnimationUtils.slideAnimationPositionToBottom(effectLayout, 400);
                    }
                    activityRender.setColorPencil(true);
                    requestRender();
                    break;
                case DONE_BTN:
                    // The progress overlay appears before the ad and the save start.
                    progressLayout.setVisibility(View.VISIBLE);

                    if (interstitial != null) {
                        interstitial.show(activity);
                    }

                    saveMethod();

                    break;
            }
        } else if (effectGallery == sender) {
            // The position indexes the 36-entry overlay list, pairing thumbnail n with overlay n.
            activityRender.createOverlayTexture(imgList[position]);
        }

    }

    public void saveMethod() {
        new SaveTask().execute();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open effect panel. Otherwise it leaves only when no save is
        // running, showing the ad after super.onBackPressed; during a save it shows a toast
        // instead.
        if (effectLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideAnimationPositionToBottom(effectLayout, 400);
        } else {
            if (!ImageRender.isSaveImage) {
                super.onBackPressed();

                if (interstitial != null) {
                    interstitial.show(activity);
                }
            } else {
                Toast.makeText(activity, getString(R.string.saving_in_progress), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
