/*
 * Translates between filter type values and the app's drawable thumbnails, display-label strings,
 * name strings and group keys. A picker can pass a group key to getGroupFilters, then look up each
 * returned type's label with getNameRes and its tile image with getThumbRes. getTypeByName goes
 * the other way, turning a name string into a type, and every unrecognised string collapses to
 * NONE. isLutFilter marks the grouped types, which are the same set that getGroupFilters can
 * return. The class holds no state, so each lookup is a pure function of its argument and the
 * methods can be called in any order.
 */
package com.ss.camera;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.utanyk.butter.camera.R;

import java.util.ArrayList;

/**
 * Filter Helper
 */
public final class MagicFilterHelper {

    /**
     * Returns the drawable id of the preview thumbnail for a filter type. Only the classic filters
     * have their own case. NONE and every grouped type, such as PORTRAIT_B1 or OUTSIDE_S5, fall
     * through to default and share filter_thumb_original, so a list built from getGroupFilters
     * shows the same image on every tile. A Java switch on an enum reads its ordinal, so passing
     * null throws NullPointerException instead of reaching default.
     */
    public static int getThumbRes(MagicFilterType type) {
        int res;
        // Each case assigns res and then breaks; without the break, control would fall into the
        // next case and return the neighbouring filter's thumbnail.
        switch (type) {
            case WHITECAT:
                res = R.drawable.filter_thumb_whitecat;
                break;
            case BLACKCAT:
                res = R.drawable.filter_thumb_blackcat;
                break;
            case SUNRISE:
                res = R.drawable.filter_thumb_sunrise;
                break;
            case SUNSET:
                res = R.drawable.filter_thumb_sunset;
                break;
            case COOL:
                res = R.drawable.filter_thumb_cool;
                break;
            case EMERALD:
                res = R.drawable.filter_thumb_emerald;
                break;
            case EVERGREEN:
                res = R.drawable.filter_thumb_evergreen;
                break;
            case FAIRYTALE:
                res = R.drawable.filter_thumb_fairytale;
                break;
            case ROMANCE:
                res = R.drawable.filter_thumb_romance;
                break;
            case SAKURA:
                res = R.drawable.filter_thumb_sakura;
                break;
            case WARM:
                res = R.drawable.filter_thumb_warm;
                break;
            case AMARO:
                res = R.drawable.filter_thumb_amaro;
                break;
            case BRANNAN:
                res = R.drawable.filter_thumb_brannan;
                break;
            case BROOKLYN:
                res = R.drawable.filter_thumb_brooklyn;
                break;
            case EARLYBIRD:
                res = R.drawable.filter_thumb_earlybird;
                break;
            case FREUD:
                res = R.drawable.filter_thumb_freud;
                break;
            case HEFE:
                res = R.drawable.filter_thumb_hefe;
                break;
            case HUDSON:
                res = R.drawable.filter_thumb_hudson;
                break;
            case INKWELL:
                res = R.drawable.filter_thumb_inkwell;
                break;
            case KEVIN:
                res = R.drawable.filter_thumb_kevin;
                break;
            case LOMO:
                res = R.drawable.filter_thumb_lomo;
                break;
            // The drawable for N1977 has no letter prefix (filter_thumb_1977), while its label in
            // getNameRes is filter_n1977.
            case N1977:
                res = R.drawable.filter_thumb_1977;
                break;
            case NASHVILLE:
                res = R.drawable.filter_thumb_nashville;
                break;
            case PIXAR:
                res = R.drawable.filter_thumb_pixar;
                break;
            case RISE:
                res = R.drawable.filter_thumb_rise;
                break;
            case SIERRA:
                res = R.drawable.filter_thumb_sierra;
                break;
            case SUTRO:
                res = R.drawable.filter_thumb_sutro;
                break;
            case TOASTER2:
                res = R.drawable.filter_thumb_toaster2;
                break;
            case VALENCIA:
                res = R.drawable.filter_thumb_valencia;
                break;
            case WALDEN:
                res = R.drawable.filter_thumb_walden;
                break;
            case XPROII:
                res = R.drawable.filter_thumb_xproii;
                break;
            case ANTIQUE:
                res = R.drawable.filter_thumb_antique;
                break;
            case NOSTALGIA:
                res = R.drawable.filter_thumb_nostalgia;
                break;
            case SKINWHITEN:
                res = R.drawable.filter_thumb_skinwhiten;
                break;
            case HEALTHY:
                res = R.drawable.filter_thumb_healthy;
                break;
            case SWEETS:
                res = R.drawable.filter_thumb_sweets;
                break;
            case CALM:
                res = R.drawable.filter_thumb_calm;
                break;
            case LATTE:
                res = R.drawable.filter_thumb_latte;
                break;
            case TENDER:
                res = R.drawable.filter_thumb_tender;
                break;
            case CRAYON:
                res = R.drawable.filter_thumb_crayon;
                break;
            case SKETCH:
                res = R.drawable.filter_thumb_sketch;
                break;
            // Reached by NONE, by every grouped type that isLutFilter accepts, and by any other
            // constant that has no case above.
            default:
                res = R.drawable.filter_thumb_original;
                break;
        }
        // The compiler accepts returning res because default assigns it on every path the named
        // cases miss.
        return res;
    }

    /**
     * Returns the string resource id of a filter's display label. Unlike getThumbRes, it covers
     * the grouped types too, so OUTSIDE_S10 gets its own label filter_lut_outside_s10 while its
     * thumbnail is the original one. Resource names do not always follow constant names, so each
     * constant needs its own case here and in getThumbRes. A null type throws
     * NullPointerException, as in the other enum switches.
     */
    public static int getNameRes(MagicFilterType type) {
        int res;
        switch (type) {
            case WHITECAT:
                res = R.string.filter_whitecat;
                break;
            case BLACKCAT:
                res = R.string.filter_blackcat;
                break;
            case SUNRISE:
                res = R.string.filter_sunrise;
                break;
            case SUNSET:
                res = R.string.filter_sunset;
                break;
            case COOL:
                res = R.string.filter_cool;
                break;
            case EMERALD:
                res = R.string.filter_emerald;
                break;
            case EVERGREEN:
                res = R.string.filter_evergreen;
                break;
            case FAIRYTALE:
                res = R.string.filter_fairytale;
                break;
            case ROMANCE:
                res = R.string.filter_romance;
                break;
            case SAKURA:
                res = R.string.filter_sakura;
                break;
            case WARM:
                res = R.string.filter_warm;
                break;
            case AMARO:
                res = R.string.filter_amaro;
                break;
            case BRANNAN:
                res = R.string.filter_brannan;
                break;
            case BROOKLYN:
                res = R.string.filter_brooklyn;
                break;
            case EARLYBIRD:
                // The resource identifier is filter_Earlybird with a capital E. Generated R field
                // names are case-sensitive, so this reference must match that spelling exactly.
                res = R.string.filter_Earlybird;
                break;
            case FREUD:
                res = R.string.filter_freud;
                break;
            case HEFE:
                res = R.string.filter_hefe;
                break;
            case HUDSON:
                res = R.string.filter_hudson;
                break;
            case INKWELL:
                res = R.string.filter_inkwell;
                break;
            case KEVIN:
                res = R.string.filter_kevin;
                break;
            case LOMO:
                res = R.string.filter_lomo;
                break;
            // N1977 uses filter_n1977 here, while its thumbnail is filter_thumb_1977.
            case N1977:
                res = R.string.filter_n1977;
                break;
            case NASHVILLE:
                res = R.string.filter_nashville;
                break;
            case PIXAR:
                res = R.string.filter_pixar;
                break;
            case RISE:
                res = R.string.filter_rise;
                break;
            case SIERRA:
                res = R.string.filter_sierra;
                break;
            case SUTRO:
                res = R.string.filter_sutro;
                break;
            // TOASTER2 is tied to the resource filter_toastero, a name that is not built from the
            // constant.
            case TOASTER2:
                res = R.string.filter_toastero;
                break;
            case VALENCIA:
                res = R.string.filter_valencia;
                break;
            case WALDEN:
                res = R.string.filter_walden;
                break;
            case XPROII:
                res = R.string.filter_xproii;
                break;
            case ANTIQUE:
                res = R.string.filter_antique;
                break;
            case NOSTALGIA:
                res = R.string.filter_nostalgia;
                break;
            case SKINWHITEN:
                res = R.string.filter_skinwhiten;
                break;
            case HEALTHY:
                res = R.string.filter_healthy;
                break;
            case SWEETS:
                res = R.string.filter_sweets;
                break;
            case CALM:
                res = R.string.filter_calm;
                break;
            case LATTE:
                res = R.string.filter_latte;
                break;
            case TENDER:
                res = R.string.filter_tender;
                break;
            case CRAYON:
                res = R.string.filter_crayon;
                break;
            case SKETCH:
                res = R.string.filter_sketch;
                break;
            // From here on, the cases cover the grouped types that isLutFilter returns true for.
            // Each resource name is filter_lut_ plus the lower-case constant, so PORTRAIT_M10 maps
            // to filter_lut_portrait_m10.
            case PORTRAIT_B1:
                res = R.string.filter_lut_portrait_b1;
                break;
            case PORTRAIT_B2:
                res = R.string.filter_lut_portrait_b2;
                break;
            case PORTRAIT_B3:
                res = R.string.filter_lut_portrait_b3;
                break;
            case PORTRAIT_M1:
                res = R.string.filter_lut_portrait_m1;
                break;
            case PORTRAIT_M2:
                res = R.string.filter_lut_portrait_m2;
                break;
            case PORTRAIT_M3:
                res = R.string.filter_lut_portrait_m3;
                break;
            case PORTRAIT_M4:
                res = R.string.filter_lut_portrait_m4;
                break;
            case PORTRAIT_M5:
                res = R.string.filter_lut_portrait_m5;
                break;
            case PORTRAIT_M6:
                res = R.string.filter_lut_portrait_m6;
                break;
            case PORTRAIT_M7:
                res = R.string.filter_lut_portrait_m7;
                break;
            case PORTRAIT_M8:
                res = R.string.filter_lut_portrait_m8;
                break;
            case PORTRAIT_M9:
                res = R.string.filter_lut_portrait_m9;
                break;
            case PORTRAIT_M10:
                res = R.string.filter_lut_portrait_m10;
                break;
            case SEASIDE_A1:
                res = R.string.filter_lut_seaside_a1;
                break;
            case SEASIDE_A2:
                res = R.string.filter_lut_seaside_a2;
                break;
            case FOODIE_A1:
                res = R.string.filter_lut_foodie_a1;
                break;
            case FOODIE_A2:
                res = R.string.filter_lut_foodie_a2;
                break;
            case FOODIE_A3:
                res = R.string.filter_lut_foodie_a3;
                break;
            case STILLLIFE_C1:
                res = R.string.filter_lut_stilllife_c1;
                break;
            case STILLLIFE_C2:
                res = R.string.filter_lut_stilllife_c2;
                break;
            case STILLLIFE_C3:
                res = R.string.filter_lut_stilllife_c3;
                break;
            case STILLLIFE_C4:
                res = R.string.filter_lut_stilllife_c4;
                break;
            case STILLLIFE_C5:
                res = R.string.filter_lut_stilllife_c5;
                break;
            case STILLLIFE_C6:
                res = R.string.filter_lut_stilllife_c6;
                break;
            case ARCHITECTURE_M1:
                res = R.string.filter_lut_architecture_m1;
                break;
            case ARCHITECTURE_M2:
                res = R.string.filter_lut_architecture_m2;
                break;
            case ARCHITECTURE_M3:
                res = R.string.filter_lut_architecture_m3;
                break;
            case ARCHITECTURE_M4:
                res = R.string.filter_lut_architecture_m4;
                break;
            case OUTSIDE_V1:
                res = R.string.filter_lut_outside_v1;
                break;
            case OUTSIDE_V2:
                res = R.string.filter_lut_outside_v2;
                break;
            case OUTSIDE_V3:
                res = R.string.filter_lut_outside_v3;
                break;
            case OUTSIDE_S1:
                res = R.string.filter_lut_outside_s1;
                break;
            case OUTSIDE_S2:
                res = R.string.filter_lut_outside_s2;
                break;
            case OUTSIDE_S3:
                res = R.string.filter_lut_outside_s3;
                break;
            case OUTSIDE_S4:
                res = R.string.filter_lut_outside_s4;
                break;
            case OUTSIDE_S5:
                res = R.string.filter_lut_outside_s5;
                break;
            case OUTSIDE_S6:
                res = R.string.filter_lut_outside_s6;
                break;
            case OUTSIDE_S7:
                res = R.string.filter_lut_outside_s7;
                break;
            case OUTSIDE_S8:
                res = R.string.filter_lut_outside_s8;
                break;
            case OUTSIDE_S9:
                res = R.string.filter_lut_outside_s9;
                break;
            case OUTSIDE_S10:
                res = R.string.filter_lut_outside_s10;
                break;
            case OUTSIDE_S11:
                res = R.string.filter_lut_outside_s11;
                break;
            // NONE shares the default branch with any unmatched type, so both show the filter_none
            // label instead of failing.
            case NONE:
            default:
                res = R.string.filter_none;
                break;
        }
        return res;
    }

    /**
     * Converts a filter name string into its type by exact, case-sensitive match, so "whitecat" or
     * " WhiteCat" with a leading space comes back as NONE. The name is neither trimmed nor
     * lower-cased, and a null name throws NullPointerException from the String switch. The strings
     * are not the constant names: "Cherry" gives N1977 and "Toaster" gives TOASTER2.
     * MagicFilterType.valueOf therefore cannot stand in for this table, since it would throw on
     * such strings.
     */
    public static MagicFilterType getTypeByName(String name) {
        // A switch on a String matches by hashCode and then equals, so each case must be spelled
        // exactly as the incoming text.
        switch (name) {
            case "WhiteCat":
                return MagicFilterType.WHITECAT;
            case "BlackCat":
                return MagicFilterType.BLACKCAT;
            case "Romance":
                return MagicFilterType.ROMANCE;
            case "Sakura":
                return MagicFilterType.SAKURA;
            case "Amaro":
                return MagicFilterType.AMARO;
            case "Brannan":
                return MagicFilterType.BRANNAN;
            case "Brooklyn":
                return MagicFilterType.BROOKLYN;
            case "EarlyBird":
                return MagicFilterType.EARLYBIRD;
            case "Freud":
                return MagicFilterType.FREUD;
            case "Hefe":
                return MagicFilterType.HEFE;
            case "Hudson":
                return MagicFilterType.HUDSON;
            case "Inkwell":
                return MagicFilterType.INKWELL;
            case "Kevin":
                return MagicFilterType.KEVIN;
            case "Lomo":
                return MagicFilterType.LOMO;
            // The name "Cherry" selects N1977; no string here contains 1977.
            case "Cherry":
                return MagicFilterType.N1977;
            case "Nashville":
                return MagicFilterType.NASHVILLE;
            case "Pixar":
                return MagicFilterType.PIXAR;
            case "Rise":
                return MagicFilterType.RISE;
            case "Sierra":
                return MagicFilterType.SIERRA;
            case "Sutro":
                return MagicFilterType.SUTRO;
            // "Toaster", without a digit, selects TOASTER2.
            case "Toaster":
                return MagicFilterType.TOASTER2;
            case "Valencia":
                return MagicFilterType.VALENCIA;
            case "Walden":
                return MagicFilterType.WALDEN;
            case "XproII":
                return MagicFilterType.XPROII;
            case "Antique":
                return MagicFilterType.ANTIQUE;
            case "Calm":
                return MagicFilterType.CALM;
            case "Cool":
                return MagicFilterType.COOL;
            case "Emerald":
                return MagicFilterType.EMERALD;
            case "Evergreen":
                return MagicFilterType.EVERGREEN;
            case "Fairytale":
                return MagicFilterType.FAIRYTALE;
            case "Healthy":
                return MagicFilterType.HEALTHY;
            case "Nostalgia":
                return MagicFilterType.NOSTALGIA;
            case "Tender":
                return MagicFilterType.TENDER;
            case "Sweets":
                return MagicFilterType.SWEETS;
            case "Latte":
                return MagicFilterType.LATTE;
            case "Warm":
                return MagicFilterType.WARM;
            case "Sunrise":
                return MagicFilterType.SUNRISE;
            case "Sunset":
                return MagicFilterType.SUNSET;
            case "SkinWhiten":
                return MagicFilterType.SKINWHITEN;
            case "Crayon":
                return MagicFilterType.CRAYON;
            case "Sketch":
                return MagicFilterType.SKETCH;

            // The grouped names are a capitalised word, a hyphen and the code, and these keys read
            // "Portarait-B1" and so on. Matching is exact, so "Portrait-B1" falls to default and
            // yields NONE.
            case "Portarait-B1":
                return MagicFilterType.PORTRAIT_B1;
            case "Portarait-B2":
                return MagicFilterType.PORTRAIT_B2;
            case "Portarait-B3":
                return MagicFilterType.PORTRAIT_B3;
            case "Portarait-M1":
                return MagicFilterType.PORTRAIT_M1;
            case "Portarait-M2":
                return MagicFilterType.PORTRAIT_M2;
            case "Portarait-M3":
                return MagicFilterType.PORTRAIT_M3;
            case "Portarait-M4":
                return MagicFilterType.PORTRAIT_M4;
            case "Portarait-M5":
                return MagicFilterType.PORTRAIT_M5;
            case "Portarait-M6":
                return MagicFilterType.PORTRAIT_M6;
            case "Portarait-M7":
                return MagicFilterType.PORTRAIT_M7;
            case "Portarait-M8":
                return MagicFilterType.PORTRAIT_M8;
            case "Portarait-M9":
                return MagicFilterType.PORTRAIT_M9;
            case "Portarait-M10":
                return MagicFilterType.PORTRAIT_M10;
            case "Seaside-A1":
                return MagicFilterType.SEASIDE_A1;
            case "Seaside-A2":
                return MagicFilterType.SEASIDE_A2;
            case "Foodie-A1":
                return MagicFilterType.FOODIE_A1;
            case "Foodie-A2":
                return MagicFilterType.FOODIE_A2;
            case "Foodie-A3":
                return MagicFilterType.FOODIE_A3;
            case "Stilllife-C1":
                return MagicFilterType.STILLLIFE_C1;
            case "Stilllife-C2":
                return MagicFilterType.STILLLIFE_C2;
            case "Stilllife-C3":
                return MagicFilterType.STILLLIFE_C3;
            case "Stilllife-C4":
                return MagicFilterType.STILLLIFE_C4;
            case "Stilllife-C5":
                return MagicFilterType.STILLLIFE_C5;
            case "Stilllife-C6":
                return MagicFilterType.STILLLIFE_C6;
            // The architecture types are keyed by the shorter word "Architect", so "Architect-M3"
            // gives ARCHITECTURE_M3.
            case "Architect-M1":
                return MagicFilterType.ARCHITECTURE_M1;
            case "Architect-M2":
                return MagicFilterType.ARCHITECTURE_M2;
            case "Architect-M3":
                return MagicFilterType.ARCHITECTURE_M3;
            case "Architect-M4":
                return MagicFilterType.ARCHITECTURE_M4;
            case "Outside-V1":
                return MagicFilterType.OUTSIDE_V1;
            case "Outside-V2":
                return MagicFilterType.OUTSIDE_V2;
            case "Outside-V3":
                return MagicFilterType.OUTSIDE_V3;
            // The S series is keyed "Outside-S1" to "Outside-S11" here, while getGroupFilters
            // lists these same types under the group key "season".
            case "Outside-S1":
                return MagicFilterType.OUTSIDE_S1;
            case "Outside-S2":
                return MagicFilterType.OUTSIDE_S2;
            case "Outside-S3":
                return MagicFilterType.OUTSIDE_S3;
            case "Outside-S4":
                return MagicFilterType.OUTSIDE_S4;
            case "Outside-S5":
                return MagicFilterType.OUTSIDE_S5;
            case "Outside-S6":
                return MagicFilterType.OUTSIDE_S6;
            case "Outside-S7":
                return MagicFilterType.OUTSIDE_S7;
            case "Outside-S8":
                return MagicFilterType.OUTSIDE_S8;
            case "Outside-S9":
                return MagicFilterType.OUTSIDE_S9;
            case "Outside-S10":
                return MagicFilterType.OUTSIDE_S10;
            case "Outside-S11":
                return MagicFilterType.OUTSIDE_S11;
            // "Original" and any string not listed return NONE instead of throwing, so an unknown
            // name quietly means no filter.
            case "Original":
            default:
                return MagicFilterType.NONE;
        }
    }

    /**
     * Builds the list of grouped filter types for a group key, in ascending code order, so
     * "foodie_a" gives [FOODIE_A1, FOODIE_A2, FOODIE_A3]. Keys are lower-case with underscores and
     * differ from the hyphenated names that getTypeByName reads.
     */
    public static ArrayList<MagicFilterType> getGroupFilters(String group) {
        // A new list is built on every call, so the caller may add, remove or reorder entries
        // without affecting later calls.
        ArrayList<MagicFilterType> filters = new ArrayList<>();
        // The literal is the receiver of equals, so a null group fails every test and yields an
        // empty list instead of throwing.
        if ("portrait_b".equals(group)) {
            filters.add(MagicFilterType.PORTRAIT_B1);
            filters.add(MagicFilterType.PORTRAIT_B2);
            filters.add(MagicFilterType.PORTRAIT_B3);
        } else if ("portrait_m".equals(group)) {
            filters.add(MagicFilterType.PORTRAIT_M1);
            filters.add(MagicFilterType.PORTRAIT_M2);
            filters.add(MagicFilterType.PORTRAIT_M3);
            filters.add(MagicFilterType.PORTRAIT_M4);
            filters.add(MagicFilterType.PORTRAIT_M5);
            filters.add(MagicFilterType.PORTRAIT_M6);
            filters.add(MagicFilterType.PORTRAIT_M7);
            filters.add(MagicFilterType.PORTRAIT_M8);
            filters.add(MagicFilterType.PORTRAIT_M9);
            // portrait_m holds ten entries in numeric order, so M10 comes last rather than right
            // after M1, where a string sort would put it.
            filters.add(MagicFilterType.PORTRAIT_M10);
        } else if ("seaside_a".equals(group)) {
            filters.add(MagicFilterType.SEASIDE_A1);
            filters.add(MagicFilterType.SEASIDE_A2);
        } else if ("foodie_a".equals(group)) {
            filters.add(MagicFilterType.FOODIE_A1);
            filters.add(MagicFilterType.FOODIE_A2);
            filters.add(MagicFilterType.FOODIE_A3);
        } else if ("stilllife_c".equals(group)) {
            filters.add(MagicFilterType.STILLLIFE_C1);
            filters.add(MagicFilterType.STILLLIFE_C2);
            filters.add(MagicFilterType.STILLLIFE_C3);
            filters.add(MagicFilterType.STILLLIFE_C4);
            filters.add(MagicFilterType.STILLLIFE_C5);
            filters.add(MagicFilterType.STILLLIFE_C6);
        } else if ("architecture_m".equals(group)) {
            filters.add(MagicFilterType.ARCHITECTURE_M1);
            filters.add(MagicFilterType.ARCHITECTURE_M2);
            filters.add(MagicFilterType.ARCHITECTURE_M3);
            filters.add(MagicFilterType.ARCHITECTURE_M4);
        } else if ("outside_v".equals(group)) {
            filters.add(MagicFilterType.OUTSIDE_V1);
            filters.add(MagicFilterType.OUTSIDE_V2);
            filters.add(MagicFilterType.OUTSIDE_V3);
        } else if ("season".equals(group)) {
            filters.add(MagicFilterType.OUTSIDE_S1);
            filters.add(MagicFilterType.OUTSIDE_S2);
            filters.add(MagicFilterType.OUTSIDE_S3);
            filters.add(MagicFilterType.OUTSIDE_S4);
            filters.add(MagicFilterType.OUTSIDE_S5);
            filters.add(MagicFilterType.OUTSIDE_S6);
            filters.add(MagicFilterType.OUTSIDE_S7);
            filters.add(MagicFilterType.OUTSIDE_S8);
            filters.add(MagicFilterType.OUTSIDE_S9);
            filters.add(MagicFilterType.OUTSIDE_S10);
            filters.add(MagicFilterType.OUTSIDE_S11);
        }
        // An unknown key reaches here with the list still empty, so callers must handle size zero
        // rather than expect NONE or a default filter.
        return filters;
    }

    /**
     * Returns true for exactly the types that getGroupFilters can return, all of which have
     * filter_lut_ labels in getNameRes and fall back to the original thumbnail in getThumbRes.
     * Classic filters and NONE return false. A new grouped type has to be added here, to
     * getGroupFilters and to getNameRes together, or these lookups would disagree about it.
     */
    public static boolean isLutFilter(MagicFilterType type) {
        // The stacked case labels have no statements and fall through to the single return true,
        // so their order does not matter. A null type throws NullPointerException, as in the other
        // enum switches.
        switch (type) {
            case PORTRAIT_B1:
            case PORTRAIT_B2:
            case PORTRAIT_B3:
            case PORTRAIT_M1:
            case PORTRAIT_M2:
            case PORTRAIT_M3:
            case PORTRAIT_M4:
            case PORTRAIT_M5:
            case PORTRAIT_M6:
            case PORTRAIT_M7:
            case PORTRAIT_M8:
            case PORTRAIT_M9:
            case PORTRAIT_M10:
            case SEASIDE_A1:
            case SEASIDE_A2:
            case FOODIE_A1:
            case FOODIE_A2:
            case FOODIE_A3:
            case STILLLIFE_C1:
            case STILLLIFE_C2:
            case STILLLIFE_C3:
            case STILLLIFE_C4:
            case STILLLIFE_C5:
            case STILLLIFE_C6:
            case ARCHITECTURE_M1:
            case ARCHITECTURE_M2:
            case ARCHITECTURE_M3:
            case ARCHITECTURE_M4:
            case OUTSIDE_V1:
            case OUTSIDE_V2:
            case OUTSIDE_V3:
            case OUTSIDE_S1:
            case OUTSIDE_S2:
            case OUTSIDE_S3:
            case OUTSIDE_S4:
            case OUTSIDE_S5:
            case OUTSIDE_S6:
            case OUTSIDE_S7:
            case OUTSIDE_S8:
            case OUTSIDE_S9:
            case OUTSIDE_S10:
            case OUTSIDE_S11:
                return true;

            // Every classic filter, NONE, and any other constant not listed above lands here and
            // returns false.
            default:
                return false;
        }
    }
}
