/*
 * Drives PaperActivity in Robolectric from an image path extra through to the save screen, running
 * the GL renderer's callbacks by hand on the test thread. Each test calls open, which builds the
 * activity, keeps its GLSurfaceView's renderer in a field and plays surface creation and sizing.
 * Later onDrawFrame calls run the work the activity queued on the renderer, such as applying the
 * paper chosen in the effects panel or capturing the sketch for saving. Clicks go through
 * AppTestSupport.clickItem on positions of the button_gallery and effects_gallery lists, and
 * assertions read renderer fields by reflection.
 */
package com.calbetia.sketch.paper.designer;

import static com.calbetia.sketch.paper.designer.AppTestSupport.awaitStartedActivity;
import static com.calbetia.sketch.paper.designer.AppTestSupport.clickItem;
import static com.calbetia.sketch.paper.designer.AppTestSupport.jpeg;
import static com.calbetia.sketch.paper.designer.AppTestSupport.startsWith;
import static com.calbetia.sketch.paper.designer.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannonia.ImageRender;
import com.utils.Constants;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaperActivityTest {

    /**
     * Kept from open so a test can drive the rest of the lifecycle, as
     * destroy_removesTheTempFolder does.
     */
    private ActivityController<PaperActivity> controller;
    /**
     * Set by open; tests call onDrawFrame on it to run one frame, the only point at which queued
     * renderer work happens here.
     */
    private GLSurfaceView.Renderer renderer;

    @Before
    public void setUp() {
        AppTestSupport.resetAppState();
    }

    /** A 40 by 20 photo that its EXIF orientation 6 turns upright, as a camera stores it. */
    private static File photo() throws Exception {
        File file = writeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"), jpeg(40, 20));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // Rewrites the file so the orientation tag is stored in it before the activity is given
        // its path.
        exif.saveAttributes();
        return file;
    }

    /** Opens the editor as CameraActivity does, then plays the GL thread up to its first frame. */
    private PaperActivity open(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperActivity.class)
                .putExtra(Constants.image, picture.getPath());
        controller = Robolectric.buildActivity(PaperActivity.class, intent).setup();
        PaperActivity activity = controller.get();
        // Runs what was posted to the main looper during setup before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The GL surface is taken as the first child of the content frame, which these tests rely
        // on.
        View surface = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // GLSurfaceView keeps its renderer in the private field mRenderer; holding it lets the
        // test call the surface and frame callbacks itself.
        renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        // 320 by 470 gives the width the photo is scaled to and the height the bottom bar is sized
        // from.
        renderer.onSurfaceChanged(null, 320, 470);
        return activity;
    }

    /** The drawable of the next overlay that the renderer applies: the id that the GL work
     *  queued by createOverlayTexture holds. */
    private static int queuedOverlay(PaperActivity activity) {
        // peek reads the head of the queue without removing it, so the overlay is still applied on
        // the next onDrawFrame; val$id holds the drawable id the queued task carries.
        return ReflectionHelpers.getField(activity.activityRender.mRunOnDraw.peek(), "val$id");
    }

    @Test
    public void open_drawsThePhotoUprightAtWindowWidthOnPaperOne() throws Exception {
        PaperActivity activity = open(photo());
        // Opening already queues paper p1, before any frame is drawn.
        assertEquals(R.drawable.p1, queuedOverlay(activity));

        renderer.onDrawFrame(null);

        // Worked size: the upright 20 by 40 photo scaled to the 320 window width gives 320 by 640,
        // and meshWidth follows the same 320.
        Bitmap shown = ReflectionHelpers.getField(activity.activityRender, "bmp");
        assertEquals(320, shown.getWidth());
        assertEquals(640, shown.getHeight());
        assertEquals(320, (int) ReflectionHelpers.getField(activity.activityRender, "meshWidth"));
        assertNotNull(ReflectionHelpers.getField(activity.activityRender, "overlayTexture"));
        // The first frame consumes every queued task, including the overlay set up at open.
        assertTrue(activity.activityRender.mRunOnDraw.isEmpty());
        // The bottom bar takes 16 percent of the 470 height: 7520 / 100 = 75 in integer
        // arithmetic.
        assertEquals(470 * 16 / 100, activity.findViewById(R.id.bottom_layout).getLayoutParams().height);
    }

    @Test
    public void open_withoutAPicture_saysSoAndCloses() {
        // No image extra and only create(): the activity has to report the missing picture and
        // finish.
        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.bank_image_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void effects_thumbnailAppliesItsPaper_andBackSlidesThePanelAway() throws Exception {
        PaperActivity activity = open(photo());
        renderer.onDrawFrame(null);
        View panel = activity.findViewById(R.id.effect_gallery_layout);
        assertEquals(View.GONE, panel.getVisibility());

        // Position 0 of button_gallery opens the effects panel; position 4 of effects_gallery
        // corresponds to paper p5.
        clickItem(activity, R.id.button_gallery, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        clickItem(activity, R.id.effects_gallery, 4);
        assertEquals(R.drawable.p5, queuedOverlay(activity));

        // With the panel showing, back hides the panel rather than finishing the activity.
        activity.onBackPressed();
        // Advances the main looper clock half a second so the panel's slide-out has ended before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pencils_switchBetweenColourAndBlack_andCloseThePanel() throws Exception {
        PaperActivity activity = open(photo());
        clickItem(activity, R.id.button_gallery, 0);

        // Position 2 picks the colour pencil and closes the panel; position 1 picks black, setting
        // isColorPencil back to false.
        clickItem(activity, R.id.button_gallery, 2);
        assertEquals(true, ReflectionHelpers.getField(activity.activityRender, "isColorPencil"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.findViewById(R.id.effect_gallery_layout).getVisibility());

        clickItem(activity, R.id.button_gallery, 1);
        assertEquals(false, ReflectionHelpers.getField(activity.activityRender, "isColorPencil"));
    }

    @Test
    public void done_savesTheSketchAsPngAndOpensTheSaveScreen() throws Exception {
        PaperActivity activity = open(photo());
        renderer.onDrawFrame(null);

        // Position 3 is Done: the progress overlay shows at once, but the capture needs the next
        // onDrawFrame before SaveActivity is started.
        clickItem(activity, R.id.button_gallery, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        renderer.onDrawFrame(null);
        Intent save = awaitStartedActivity(activity);

        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File sketch = new File(save.getStringExtra("image"));
        // The sketch goes to the app temp folder with a timestamped name; its first bytes 0x89 'P'
        // 'N' 'G' are the PNG signature, and its 640 height matches the drawn bitmap.
        assertEquals(SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder), sketch.getParent());
        assertTrue(sketch.getName().matches("sketch_\\d{8}_\\d{6}\\.png"));
        assertTrue(startsWith(sketch, 0x89, 'P', 'N', 'G'));
        assertEquals(640, BitmapFactory.decodeFile(sketch.getPath()).getHeight());
    }

    @Test
    public void back_whileSaving_staysAndSaysSo_otherwiseCloses() throws Exception {
        PaperActivity activity = open(photo());
        renderer.onDrawFrame(null);
        clickItem(activity, R.id.button_gallery, 3);

        // Back between Done and the capturing frame is refused with a toast and the activity
        // stays.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.saving_in_progress), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Drawing the frame finishes the save; once SaveActivity has been started, back is allowed
        // to finish.
        renderer.onDrawFrame(null);
        awaitStartedActivity(activity);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroy_removesTheTempFolder() throws Exception {
        PaperActivity activity = open(photo());
        File temp = new File(SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder));
        // A file inside the temp folder checks that destroy removes the folder with its contents,
        // not only an empty one.
        writeFile(new File(temp, "paper_desgin1.png"), jpeg(4, 4));

        controller.pause().stop().destroy();

        assertFalse(temp.exists());
    }
}
