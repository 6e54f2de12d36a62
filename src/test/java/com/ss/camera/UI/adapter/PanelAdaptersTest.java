/*
 * Checks the list adapters behind the camera panels: filters, stickers with their type tabs, and
 * pro value choices such as ISO. Each adapter is bound by a real RecyclerView that the helper lays
 * out, and its item views are clicked. Every listener callback is recorded in one shared list. The
 * list is then bound again to read the selection state the adapter kept.
 */
package com.ss.camera.UI.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelAdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the listener callbacks in call order; one test clears it between adapters.
     */
    private final List<Object> reported = new ArrayList<Object>();

    /**
     * Builds a new list on each call, measured and laid out at exactly 1000 by 2000 so its item
     * views are bound. Calling it again after a click rebinds, so the result shows the selection
     * the adapter now holds.
     */
    private View item(RecyclerView.Adapter adapter, int position) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void filterListFindsShownNamesAndAClickSelectsAndReportsTheType() {
        MagicFilterType[] types = {MagicFilterType.BLACKCAT, MagicFilterType.NONE, MagicFilterType.SKETCH};
        FilterAdapter adapter = new FilterAdapter(context, types);
        // Lookups use the shown name, not the enum constant, and are case-sensitive. NONE is shown
        // as "Original", so "SKETCH" gives -1.
        assertEquals(2, adapter.getPosition("Sketch"));
        assertEquals(1, adapter.getPosition("Original"));
        assertEquals(-1, adapter.getPosition("SKETCH"));

        adapter.listener = new FilterAdapter.FilterListener() {
            @Override
            public void onFilterClick(MagicFilterType type) {
                reported.add(type);
            }
        };
        View sketch = item(adapter, 2);
        // Not selected before the click. After the click the item is read from a new binding.
        assertFalse(sketch.isSelected());
        sketch.performClick();
        assertEquals(Collections.<Object>singletonList(MagicFilterType.SKETCH), reported);
        assertTrue(item(adapter, 2).isSelected());
        assertFalse(item(adapter, 1).isSelected());
    }

    @Test
    public void stickersDecodeFromAssetsOrFilesAndTypesReportWhereTheyLive() throws Exception {
        // A 30 by 20 PNG in the app's files directory, used for the file-path mode.
        File file = new File(context.getFilesDir(), "s.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerAdapter adapter = new StickerAdapter(context);
        adapter.listener = new StickerAdapter.StickerListener() {
            @Override
            public void onStickerClick(Bitmap bitmap, int position) {
                reported.add(bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight() + "@" + position);
            }
        };
        // The first asset decodes to 64 by 64. The second yields no bitmap, so the listener gets
        // null for it.
        adapter.paths = Arrays.asList("sticker/stamp/A01.png", "sticker/stamp/none.png");
        item(adapter, 0).performClick();
        item(adapter, 1).performClick();
        // With fromAssets off, paths are read as file paths, so the files-directory PNG reports
        // 30x20.
        adapter.fromAssets = false;
        adapter.paths = Collections.singletonList(file.getPath());
        item(adapter, 0).performClick();
        assertEquals(Arrays.<Object>asList("64x64@0", null, "30x20@0"), reported);

        // Clicking position 0 reports an asset type. Clicking position 1 reports a folder under
        // the files directory, named after that type.
        StickerTypeAdapter types = new StickerTypeAdapter(context, new String[]{"stamp", "emojis"});
        types.listener = new StickerTypeAdapter.StickerTypeListener() {
            @Override
            public void onAssetTypeClick(int position) {
                reported.add("asset " + position);
            }

            @Override
            public void onFolderTypeClick(int position, String dir) {
                reported.add(position + " " + dir);
            }
        };
        reported.clear();
        item(types, 0).performClick();
        item(types, 1).performClick();
        assertEquals(Arrays.<Object>asList("asset 0",
                "1 " + context.getFilesDir() + "/Scamera/Sticker/emojis"), reported);
        // The last clicked type stays selected.
        assertEquals(1, types.selectedIndex);
    }

    @Test
    public void aProValueClickStoresItsPreferenceAndRecordAndReportsIt() {
        IsoAdapter adapter = new IsoAdapter(context, Arrays.asList("auto", "ISO400"));
        // This rotation is applied to each bound item view.
        adapter.rotation = 90;
        adapter.listener = new ProValueAdapter.ValueListener() {
            @Override
            public void onValueClick(String value) {
                reported.add(value);
            }
        };
        View iso400 = item(adapter, 1);
        assertEquals(90, iso400.getRotation(), 0);
        // Before any click, the first value shows as selected.
        assertTrue(item(adapter, 0).isSelected());
        iso400.performClick();

        // One click writes the value to both the ISO preference and the record key, then reports
        // it to the listener.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("ISO400", prefs.getString("preference_iso", null));
        assertEquals("ISO400", prefs.getString("preference_camera2_iso_record_value", null));
        assertEquals(Collections.<Object>singletonList("ISO400"), reported);
        assertTrue(item(adapter, 1).isSelected());
        assertFalse(item(adapter, 0).isSelected());
    }
}
