/*
 * Checks MagicFilterHelper's static lookups for filter types: the thumbnail and name resources of
 * a type, the reverse lookup from a shown name back to its type, and the lookup-table groups
 * together with isLutFilter. Robolectric supplies the application used to resolve the string
 * resources.
 */
package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.utanyk.butter.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MagicFilterHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void namesAndThumbnailsResolveToTheTypesResources() {
        assertEquals(R.drawable.filter_thumb_1977, MagicFilterHelper.getThumbRes(MagicFilterType.N1977));
        // A lookup-table type such as PORTRAIT_M3 gets the original thumbnail, as NONE does.
        assertEquals(R.drawable.filter_thumb_original, MagicFilterHelper.getThumbRes(MagicFilterType.PORTRAIT_M3));
        assertEquals(R.drawable.filter_thumb_original, MagicFilterHelper.getThumbRes(MagicFilterType.NONE));
        assertEquals("EarlyBird", context.getString(MagicFilterHelper.getNameRes(MagicFilterType.EARLYBIRD)));
        assertEquals(R.string.filter_lut_outside_s11, MagicFilterHelper.getNameRes(MagicFilterType.OUTSIDE_S11));
        assertEquals(R.string.filter_none, MagicFilterHelper.getNameRes(MagicFilterType.NONE));
    }

    @Test
    public void everyShownNameLooksUpItsOwnType() {
        for (MagicFilterType type : MagicFilterType.values()) {
            String name = context.getString(MagicFilterHelper.getNameRes(type));
            // A round trip: each resolved display name must map back to its own type, so two types
            // sharing a name would fail here.
            assertEquals(name, type, MagicFilterHelper.getTypeByName(name));
        }
        // A name that no type shows, such as the lowercase "toaster", falls back to NONE.
        assertEquals(MagicFilterType.NONE, MagicFilterHelper.getTypeByName("toaster"));
    }

    @Test
    public void groupsHoldExactlyTheLookupTableTypes() {
        String[] groups = {"portrait_b", "portrait_m", "seaside_a", "foodie_a", "stilllife_c",
                "architecture_m", "outside_v", "season"};
        int total = 0;
        for (String group : groups) {
            ArrayList<MagicFilterType> filters = MagicFilterHelper.getGroupFilters(group);
            for (MagicFilterType type : filters) {
                assertTrue(type.name(), MagicFilterHelper.isLutFilter(type));
            }
            total += filters.size();
        }
        // Together the eight groups hold 42 types, and the loop above has checked that each is a
        // lookup-table type.
        assertEquals(42, total);
        // A group keeps its order: index 9 of portrait_m is PORTRAIT_M10.
        assertEquals(MagicFilterType.PORTRAIT_M10, MagicFilterHelper.getGroupFilters("portrait_m").get(9));
        // A null group gives an empty list rather than throwing.
        assertTrue(MagicFilterHelper.getGroupFilters(null).isEmpty());
        assertFalse(MagicFilterHelper.isLutFilter(MagicFilterType.SKETCH));
        assertFalse(MagicFilterHelper.isLutFilter(MagicFilterType.NONE));
    }
}
