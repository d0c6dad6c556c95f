/*
 * Drives SaveActivity, opened with an image path as PaperActivity passes it, through its four
 * actions and its close prompt. setUp writes a 1200 by 900 JPEG into the app temp folder and makes
 * Robolectric's content resolver record media-store inserts and deletes. click presses a position
 * of save_btn_gallery and idles the main looper so toasts, dialogs and posted work are done before
 * asserting. Positions used: 0 is New, 1 Save, 2 Share, 3 Tell a friend. Saving moves the file
 * into a folder named after the app, which galleryCopy computes, and whether the sketch is saved
 * changes how New and back behave.
 */
package com.calbetia.sketch.paper.designer;

import static com.calbetia.sketch.paper.designer.AppTestSupport.jpeg;
import static com.calbetia.sketch.paper.designer.AppTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.utils.SaveImage;
import com.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * Path of the sketch written fresh in setUp; several tests check whether it still exists after
     * an action.
     */
    private File sketch;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppState();
        // The host's media store follows Android 10's rules, under which this target-23 app does
        // not fall: its inserts and deletes are recorded instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        String temp = SaveImage.getDirectoryPath(RuntimeEnvironment.getApplication(), StaticUtils.appTempFolder);
        // The name follows the sketch_ timestamp pattern PaperActivity produces, though with a
        // JPEG extension.
        sketch = writeFile(new File(temp, "sketch_20261217_120000.jpg"), jpeg(1200, 900));
    }

    /** Opens the save screen as PaperActivity does after Done. */
    private static SaveActivity open(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("image", image.getPath());
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    private static void click(SaveActivity activity, int position) {
        AppTestSupport.clickItem(activity, R.id.save_btn_gallery, position);
        // Idling makes the posted effects of the click, such as toasts and dialogs, visible to the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File galleryCopy(SaveActivity activity) {
        // The gallery copy keeps the sketch's file name inside the folder named by
        // R.string.app_name.
        return new File(SaveImage.getDirectoryPath(activity, activity.getString(R.string.app_name)), sketch.getName());
    }

    @Test
    public void show_fitsTheSketchToTheWindowWidth() {
        SaveActivity activity = open(sketch);

        ImageView view = activity.findViewById(R.id.image_view);
        // The test expects the 1200 wide file decoded at 600 wide, while the view is laid out to
        // the 320 window width and keeps the 4:3 ratio: 900 * 320 / 1200 = 240.
        assertEquals(600, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(320, view.getLayoutParams().width);
        assertEquals(240, view.getLayoutParams().height);
        // Same 16 percent bottom bar as the editor: 75 of 470.
        assertEquals(470 * 16 / 100, activity.findViewById(R.id.bottom_layout).getLayoutParams().height);
    }

    @Test
    public void show_unreadableImage_saysSoAndCloses() throws Exception {
        // Robolectric's BitmapFactory otherwise returns a bitmap even for bytes it cannot decode;
        // turning this off makes decoding the three bytes below return null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Overwrites the sketch with three bytes that are not an image.
        SaveActivity activity = open(writeFile(sketch, new byte[] {1, 2, 3}));

        assertEquals(activity.getString(R.string.image_not_retreive_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void save_movesTheSketchIntoTheGalleryOnce() {
        SaveActivity activity = open(sketch);

        click(activity, 1);
        // Save moves rather than copies: the temp file is gone, the media store gets a row whose
        // DATA is the gallery path, and a delete whose first selection argument is the old temp
        // path.
        assertFalse(sketch.exists());
        assertTrue(galleryCopy(activity).exists());
        assertEquals(galleryCopy(activity).getPath(), shadowOf(activity.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(sketch.getPath(), shadowOf(activity.getContentResolver())
                .getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertEquals(activity.getString(R.string.saving_image), ShadowToast.getTextOfLatestToast());

        // A second Save only toasts already_save_image; the single recorded insert shows no second
        // copy was made.
        click(activity, 1);
        assertEquals(activity.getString(R.string.already_save_image), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void save_whenTheCopyFails_keepsTheSketch() {
        SaveActivity activity = open(sketch);
        // A directory at the copy's path makes writing the copy fail, so the sketch must stay and
        // no media delete may be recorded.
        galleryCopy(activity).mkdirs();

        click(activity, 1);

        assertTrue(sketch.exists());
        assertEquals(0, shadowOf(activity.getContentResolver()).getDeleteStatements().size());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newBeforeSaving_promptsAndItsSaveSaves_thenNewCloses() {
        SaveActivity activity = open(sketch);

        // New on an unsaved sketch shows the exit prompt; its negative button saves and leaves the
        // activity open, after which New closes straight away.
        click(activity, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_alert_title), shadowOf(prompt).getTitle());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(galleryCopy(activity).exists());
        assertFalse(activity.isFinishing());

        click(activity, 0);
        assertTrue(activity.isFinishing());
        assertTrue(galleryCopy(activity).exists());
    }

    @Test
    public void backBeforeSaving_promptsAndItsBackDiscardsTheSketch() {
        SaveActivity activity = open(sketch);

        // Back on an unsaved sketch prompts too; the positive button deletes the temp sketch
        // without saving it and finishes.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sketch.exists());
        assertFalse(galleryCopy(activity).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void share_sendsAJpegCopyWithTheStoreLink() {
        SaveActivity activity = open(sketch);

        click(activity, 2);

        // Share wraps an ACTION_SEND intent in a chooser; the stream is a copy under the temp
        // folder, and the text is the store link, appLink followed by the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(SaveImage.getDirectoryPath(activity, "temp")), copy.getParentFile());
        assertTrue(copy.exists());
        assertEquals("I drew this sketch with 'Paper Designer' - check it out!",
                share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(StaticUtils.appLink + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tellAFriend_sharesTheStoreLink() {
        SaveActivity activity = open(sketch);

        click(activity, 3);

        // Tell a friend sends the store link alone, typed text/plain.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(StaticUtils.appLink + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
