/*
 * Drives the main screen under Robolectric against a card server that serves fixed categories and
 * frames, and checks that each grid opens the next. The helpers read the fragment currently in
 * containerView and its gridView adapter, so assertions go by item titles, and tap waits for a
 * title before clicking its position. Loads finish asynchronously, so every check polls through
 * waitFor, which idles the main looper between sleeps. Native graphics mode lets images decode and
 * the window draw into a real bitmap.
 */
package com.briteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Toolbar;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The grids, fed by stubs/card_server.py, each opening the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
    private MainActivity activity;

    /**
     * Polls up to 400 times, 25 ms apart, which is about ten seconds. It idles the main looper
     * each round so that posted results land, and the final assert fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private GridView grid() {
        return (GridView) shown().getView().findViewById(R.id.gridView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Returns an empty list while no fragment or view exists yet, so polling can start before
        // the first fragment commit has run.
        ListAdapter adapter = shown() == null || shown().getView() == null ? null : grid().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((ImageItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private void tap(String title) throws InterruptedException {
        waitFor(() -> titles().contains(title));
        // The click uses the title's index in the adapter, read after the wait so that it matches
        // the loaded data.
        grid().performItemClick(null, titles().indexOf(title), 0);
    }

    private String toolbarTitle() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Before
    public void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** The start: writes target/screen.png, the screen with the category grid, for a person. */
    @Test
    public void opensOnCategoryGrid() throws Exception {
        // The second wait holds until the second cell's drawable is 96 px wide. The capture then
        // shows the loaded image rather than whatever the cell held before.
        waitFor(() -> titles().equals(List.of("Birthday", "Love")));
        waitFor(() -> {
            View cell = grid().getChildAt(1);
            Drawable image = cell == null ? null : ((ImageView) cell.findViewById(R.id.image)).getDrawable();
            return image != null && image.getIntrinsicWidth() == 96;
        });
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view, so the PNG covers the whole window, toolbar included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void turningWhileCategoriesLoadShowsThemOnTheNewScreen() throws Exception {
        // Pausing the task executor holds the category load until after recreate. Its result is
        // released only once the first activity is gone, and the titles must still reach the
        // recreated one.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityController<MainActivity> turning = Robolectric.buildActivity(MainActivity.class).setup();
        turning.recreate();
        activity = turning.get();
        loads.runAll();
        waitFor(() -> titles().equals(List.of("Birthday", "Love")));
    }

    @Test
    public void categoryTapShowsSubcategoriesAndTheirFrames() throws Exception {
        tap("Birthday");
        waitFor(() -> titles().equals(List.of("Kids", "Friends")));
        assertEquals("Birthday", toolbarTitle());
        tap("Kids");
        // Tapping a subcategory must land on cat1 showing that subcategory's frames, with its name
        // as the toolbar title.
        waitFor(() -> shown() instanceof cat1 && titles().equals(List.of("Balloon Party")));
        assertEquals("Kids", toolbarTitle());
    }

    @Test
    public void categoryWithoutSubcategoriesShowsItsFrames() throws Exception {
        tap("Love");
        waitFor(() -> shown() instanceof cat1 && titles().equals(List.of("Red Hearts")));
        // Every dialog shown during the loads must be closed once the frames appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void frameTapOpensEditor() throws Exception {
        tap("Birthday");
        tap("Friends");
        waitFor(() -> shown() instanceof cat1);
        tap("Best Friends");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Cardmakeing1.class.getName(), started.getComponent().getClassName());
        // The editor receives the frame's image URL as w_img and its category as cat.
        assertEquals("http://cardhost.example/upload/friends frame.png", started.getStringExtra("w_img"));
        assertEquals("Friends", started.getStringExtra("cat"));
    }

    @Test
    public void searchFindsFramesByTitleInAnyCase() throws Exception {
        ((SearchView) activity.findViewById(R.id.search)).setQuery("hEARt", true);
        waitFor(() -> shown() instanceof Find && titles().equals(List.of("Red Hearts")));
        tap("Red Hearts");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://cards.example/upload/hearts%20frame.png", started.getStringExtra("w_img"));
        assertEquals("Love", started.getStringExtra("cat"));
    }

    @Test
    public void searchWithNoMatchSaysNotFound() throws Exception {
        ((SearchView) activity.findViewById(R.id.search)).setQuery("zebra", true);
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // appears never throws.
        waitFor(() -> "Not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
    }
}
