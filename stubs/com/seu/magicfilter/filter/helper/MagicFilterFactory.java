// Stand-in for the GL filter library com.seu.magicfilter: its filter factory. Each classic type is a
// colour filter of its own (saturation, contrast, brightness, rgb gain); the grouped types use the
// lookup-table filter, given its PNG by the caller.
package com.seu.magicfilter.filter.helper;

import static com.seu.magicfilter.filter.helper.MagicFilterType.*;

import com.seu.magicfilter.filter.base.ImageFilter;
import com.seu.magicfilter.filter.base.LookupFilter;

import java.util.EnumMap;
import java.util.Map;

public class MagicFilterFactory {
    /** Each classic type's saturation, contrast, brightness, then red, green and blue gain. */
    private static final Map<MagicFilterType, float[]> TONES = new EnumMap<>(MagicFilterType.class);

    static {
        tone(WHITECAT, 0.9f, 1f, 0.08f, 1f, 1.02f, 1.06f);
        tone(BLACKCAT, 0.6f, 1.3f, -0.08f, 1f, 1f, 1f);
        tone(SUNRISE, 1.1f, 1.05f, 0.03f, 1.1f, 1f, 0.88f);
        tone(SUNSET, 1.15f, 1.1f, -0.02f, 1.15f, 0.95f, 0.8f);
        tone(COOL, 1f, 1f, 0f, 0.9f, 1f, 1.12f);
        tone(EMERALD, 1.05f, 1.05f, 0f, 0.9f, 1.1f, 0.95f);
        tone(EVERGREEN, 0.9f, 1f, 0f, 0.92f, 1.08f, 1f);
        tone(FAIRYTALE, 0.85f, 0.95f, 0.05f, 1.05f, 1f, 1.08f);
        tone(ROMANCE, 1f, 0.95f, 0.04f, 1.1f, 0.98f, 1f);
        tone(SAKURA, 0.95f, 0.95f, 0.06f, 1.08f, 0.98f, 1.04f);
        tone(WARM, 1.05f, 1f, 0.02f, 1.1f, 1.02f, 0.9f);
        tone(AMARO, 1.1f, 1.1f, 0.03f, 1.02f, 1f, 0.95f);
        tone(BRANNAN, 0.8f, 1.25f, 0f, 1.05f, 1f, 0.9f);
        tone(BROOKLYN, 0.9f, 0.9f, 0.05f, 0.98f, 1.05f, 1f);
        tone(EARLYBIRD, 0.8f, 0.95f, 0.03f, 1.12f, 1f, 0.85f);
        tone(FREUD, 0.3f, 1.1f, 0f, 1.05f, 1f, 0.95f);
        tone(HEFE, 1.2f, 1.2f, -0.02f, 1.05f, 1f, 0.92f);
        tone(HUDSON, 1f, 1.05f, 0.02f, 0.95f, 1f, 1.1f);
        tone(INKWELL, 0f, 1.1f, 0f, 1f, 1f, 1f);
        tone(KEVIN, 1f, 1.05f, 0f, 1.08f, 1.02f, 0.88f);
        tone(LOMO, 1.3f, 1.3f, -0.05f, 1f, 1.05f, 0.95f);
        tone(N1977, 0.9f, 0.9f, 0.06f, 1.1f, 1f, 1.02f);
        tone(NASHVILLE, 0.9f, 0.9f, 0.05f, 1.08f, 1f, 0.92f);
        tone(PIXAR, 1.2f, 1.05f, 0.03f, 1f, 1.02f, 1.05f);
        tone(RISE, 0.95f, 0.95f, 0.06f, 1.06f, 1.02f, 0.92f);
        tone(SIERRA, 0.8f, 0.9f, 0.03f, 1.04f, 1f, 0.95f);
        tone(SUTRO, 0.7f, 1.15f, -0.06f, 1.02f, 0.95f, 1f);
        tone(TOASTER2, 1f, 1.1f, 0f, 1.15f, 0.98f, 0.85f);
        tone(VALENCIA, 0.95f, 1f, 0.03f, 1.08f, 1.02f, 0.9f);
        tone(WALDEN, 0.9f, 0.95f, 0.05f, 1.02f, 1.05f, 0.85f);
        tone(XPROII, 1.2f, 1.3f, 0f, 1f, 1.05f, 0.9f);
        tone(ANTIQUE, 0.5f, 0.95f, 0.02f, 1.1f, 1f, 0.8f);
        tone(NOSTALGIA, 0.6f, 0.9f, 0.02f, 1.08f, 1.02f, 0.88f);
        tone(SKINWHITEN, 0.9f, 1f, 0.1f, 1.02f, 1.02f, 1.02f);
        tone(HEALTHY, 1.15f, 1.05f, 0.02f, 1.06f, 1f, 0.94f);
        tone(SWEETS, 1.1f, 0.95f, 0.05f, 1.06f, 0.98f, 1.04f);
        tone(CALM, 0.75f, 0.9f, 0.02f, 0.96f, 1f, 1.04f);
        tone(LATTE, 0.7f, 0.95f, 0.04f, 1.08f, 1f, 0.9f);
        tone(TENDER, 0.85f, 0.9f, 0.06f, 1.04f, 1f, 1.02f);
        tone(CRAYON, 1.4f, 1.4f, 0f, 1f, 1f, 1f);
        tone(SKETCH, 0f, 1.8f, 0.1f, 1f, 1f, 1f);
    }

    private static void tone(MagicFilterType type, float... tone) {
        TONES.put(type, tone);
    }

    /** The filter for type; null for NONE. */
    public static ImageFilter createFilter(MagicFilterType type) {
        float[] tone = TONES.get(type);
        // The grouped types get a LookupFilter with no lookup path, so they leave colours
        // unchanged until setLookupPath is called before init(). The library's own filters for
        // these types load their textures themselves.
        return type == NONE ? null : tone != null ? new ImageFilter(tone) : new LookupFilter();
    }
}
