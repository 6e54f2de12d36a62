/*
 * Tests the single and the multiple photo picker end to end. An in-memory content provider is
 * registered under MediaStore.AUTHORITY and given three JPEG paths, a bare activity starts each
 * picker for a result, and grid cells are tapped through their view holders. Each test must call
 * the picker's start before open, since open reads the intent that start left recorded on the home
 * activity. ImageSelectorActivity.selectedImages is static, so it is cleared before every test.
 */
package com.gallery.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.utanyk.butter.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /** The device's media store: rows inserted through the content resolver, returned in the projection asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows come back in insertion order, so the tests expect grid positions 0, 1 and 2 to hold
         * a.jpg, b.jpg and c.jpg.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort are ignored and each row holds only the path;
            // MatrixCursor.addRow throws when the value count differs from the projection's column
            // count, so a query must ask for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Returns a one-based id: the third insert yields the content URI with "/3" appended.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity home;

    @Before
    public void addPhotos() {
        // Registering under MediaStore.AUTHORITY routes resolver calls on
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(Activity.class).setup().get();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The selection is static and would otherwise carry marks from one test into the next.
        ImageSelectorActivity.selectedImages.clear();
    }

    private <T extends Activity> T open(Class<T> picker, int requestCode) {
        // The picker's start method launched it from home for a result; the recorded request code
        // must match the one given to start.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Building with the recorded intent hands the picker whatever extras start put in; idling
        // afterwards lets work posted during setup finish before the grid is read.
        T activity = Robolectric.buildActivity(picker, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(Activity picker, int index) {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.pick_grid);
        // Idling first lets the grid lay out its cells; findViewHolderForAdapterPosition returns
        // null for a position with no laid-out view holder.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Idling after the click lets a posted result or selection update land before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singlePickerReturnsTheTappedPhoto() {
        ImageSingleSelectorActivity.start(home, 274);
        ImageSingleSelectorActivity picker = open(ImageSingleSelectorActivity.class, 274);
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.pick_grid)).getAdapter().getItemCount());
        // Position 1 is b.jpg, the second row inserted.
        tap(picker, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void multiPickerReturnsAndKeepsTheMarkedPhotos() {
        ImageSelectorActivity.start(home, 275);
        ImageSelectorActivity picker = open(ImageSelectorActivity.class, 275);
        // Marks c, a and b in that order, then the second tap on position 0 unmarks a, leaving c
        // then b in marking order.
        tap(picker, 2);
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 0);
        picker.findViewById(R.id.pick_done).performClick();

        List<String> chosen = Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(chosen, shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        // The static selection still holds the returned list after the picker finishes.
        assertEquals(chosen, ImageSelectorActivity.selectedImages);
    }

    @Test
    public void backReturnsCancelledWithNothing() {
        ImageSelectorActivity.start(home, 275);
        ImageSelectorActivity multi = open(ImageSelectorActivity.class, 275);
        // A mark made before leaving must not reach the caller: back gives RESULT_CANCELED and no
        // result intent.
        tap(multi, 0);
        multi.findViewById(R.id.pick_back).performClick();
        assertTrue(multi.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(multi).getResultCode());
        assertNull(shadowOf(multi).getResultIntent());
    }
}
