/*
 * Opens the card editor with frame URL and category extras, waits until the frame image's top-left
 * pixel has the frame colour, then works each button. A small ContentProvider registered under the
 * media authority answers the gallery picker's query with one row holding a file path, so a picked
 * photo is a real PNG on disk. pickPhoto returns the sticker found as the first child of root1.
 * Saved cards are checked by sampling pixels for both the frame and photo colours, and gestures
 * are replayed with hand-built MotionEvents.
 */
package com.briteza;

import static com.briteza.BrowseTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The card editor, opened as cat1 opens it, with the frame from stubs/card_server.py. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The frame image's colour: open waits for it at pixel (0, 0), and the save test looks for it
     * in the written card.
     */
    private static final int FRAME = Color.rgb(244, 67, 54);
    private Cardmakeing1 activity;

    /** Android's side: the MediaStore rows the gallery picker answers with. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set it before Robolectric creates the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The row holds one value, so the query must ask for exactly one column; MatrixCursor
            // rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void open() throws Exception {
        Intent intent = new Intent()
                .putExtra("w_img", "http://cardhost.example/upload/hearts frame.png")
                .putExtra("cat", "Love");
        activity = Robolectric.buildActivity(Cardmakeing1.class, intent).setup().get();
        ImageView frame = (ImageView) activity.findViewById(R.id.imaged);
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0) == FRAME);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPicker(int resultCode, Intent data) {
        Robolectric.setupContentProvider(Gallery.class, "media");
        click(R.id.upload);
        // The upload button must start an ACTION_PICK for a result. That same intent is then
        // answered with the given code and data.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickerImageView pickPhoto(int color) throws Exception {
        // A 60 by 60 PNG of one colour is written to the cache directory, and its path is what
        // Gallery reports.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getAbsolutePath();
        answerPicker(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The sticker holding the picked photo is expected as the first child of root1.
        return (StickerImageView) ((FrameLayout) activity.findViewById(R.id.root1)).getChildAt(0);
    }

    private static boolean holds(Bitmap bitmap, int color) {
        // Samples every fourth pixel in each direction. A pixel counts when its summed RGB
        // distance is under 30, which allows for JPEG drift: pure blue (0, 0, 255) read back as
        // (4, 6, 240) gives 4 + 6 + 15 = 25 and matches.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTitleAndTemplate() {
        assertEquals("Love", ((TextView) activity.findViewById(R.id.titled)).getText().toString());
        // The progress view must be hidden once the frame has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progress1).getVisibility());
    }

    @Test
    public void savesThePickedPhotoOverTheFrame() throws Exception {
        assertNotNull(pickPhoto(Color.BLUE));
        click(R.id.save2);
        // Saving must leave exactly one file, named mynamephotopix followed by digits and .jpeg,
        // in the MyNamePhotoPix folder on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MyNamePhotoPix").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("mynamephotopix\\d+\\.jpeg"));
        Bitmap card = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(holds(card, FRAME) && holds(card, Color.BLUE));
        assertEquals("Your Pictures Saved", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void savesAfterThePickerIsCancelled() {
        answerPicker(Activity.RESULT_CANCELED, null);
        click(R.id.save2);
        assertEquals("Your Pictures Saved", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void saysSoWhenTheCardCannotBeWritten() throws Exception {
        // A plain file at the folder's path means the folder can't be created there, so the save
        // fails and the editor must report it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyNamePhotoPix").createNewFile());
        click(R.id.save2);
        assertEquals("Your Pictures Not Saved", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void sharesTheCardAsAStream() {
        click(R.id.sh);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as its EXTRA_INTENT, and the card travels as a
        // stream extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setsTheCardAsWallpaper() {
        click(R.id.wl);
        View card = activity.findViewById(R.id.fmmm);
        // The wallpaper must have the exact pixel size of the fmmm card view.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(card.getWidth(), wallpaper.getWidth());
        assertEquals(card.getHeight(), wallpaper.getHeight());
        assertEquals("Set Wallpaper", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void closeLeavesTheScreen() {
        click(R.id.im1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerMovesAndResizesByDrag() throws Exception {
        StickerImageView sticker = pickPhoto(Color.BLUE);
        int width = sticker.getWidth();
        // A touch at the centre moves the sticker. It starts at (0, 0), so a drag of (30, 20)
        // leaves it at (30, 20).
        drag(sticker, width / 2, width / 2, 30, 20);
        assertEquals(30f, sticker.getX(), 0.5f);
        assertEquals(20f, sticker.getY(), 0.5f);
        // A touch two pixels inside the bottom-right corner falls in the handle square, so a 40 px
        // drag widens the sticker by exactly 40.
        drag(sticker, width - 2, sticker.getHeight() - 2, 40, 0);
        assertEquals(width + 40, sticker.getWidth());
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Dispatched straight to the view with no parent offset, so raw coordinates equal the
        // given ones and the sticker sees exactly dx and dy between DOWN and MOVE.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling runs the layout pass, so a size change made through setLayoutParams shows in
        // getWidth.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
