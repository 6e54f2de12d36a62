// Stand-in for the GL filter library com.seu.magicfilter: its filter factory. Each classic type is a
// colour filter of its own (saturation, contrast, brightness, rgb gain); the grouped types use the
// lookup-table filter, given its PNG by the caller.
package com.seu.magicfilter.filter.helper;

import com.seu.magicfilter.filter.b.a.d;

public class a_2 {
    /** The filter for type; null for NONE. */
    public static d a(MagicFilterType type) {
        switch (type) {
            case NONE:
                return null;
            case WHITECAT:
                return tone(0.9f, 1f, 0.08f, 1f, 1.02f, 1.06f);
            case BLACKCAT:
                return tone(0.6f, 1.3f, -0.08f, 1f, 1f, 1f);
            case SUNRISE:
                return tone(1.1f, 1.05f, 0.03f, 1.1f, 1f, 0.88f);
            case SUNSET:
                return tone(1.15f, 1.1f, -0.02f, 1.15f, 0.95f, 0.8f);
            case COOL:
                return tone(1f, 1f, 0f, 0.9f, 1f, 1.12f);
            case EMERALD:
                return tone(1.05f, 1.05f, 0f, 0.9f, 1.1f, 0.95f);
            case EVERGREEN:
                return tone(0.9f, 1f, 0f, 0.92f, 1.08f, 1f);
            case FAIRYTALE:
                return tone(0.85f, 0.95f, 0.05f, 1.05f, 1f, 1.08f);
            case ROMANCE:
                return tone(1f, 0.95f, 0.04f, 1.1f, 0.98f, 1f);
            case SAKURA:
                return tone(0.95f, 0.95f, 0.06f, 1.08f, 0.98f, 1.04f);
            case WARM:
                return tone(1.05f, 1f, 0.02f, 1.1f, 1.02f, 0.9f);
            case AMARO:
                return tone(1.1f, 1.1f, 0.03f, 1.02f, 1f, 0.95f);
            case BRANNAN:
                return tone(0.8f, 1.25f, 0f, 1.05f, 1f, 0.9f);
            case BROOKLYN:
                return tone(0.9f, 0.9f, 0.05f, 0.98f, 1.05f, 1f);
            case EARLYBIRD:
                return tone(0.8f, 0.95f, 0.03f, 1.12f, 1f, 0.85f);
            case FREUD:
                return tone(0.3f, 1.1f, 0f, 1.05f, 1f, 0.95f);
            case HEFE:
                return tone(1.2f, 1.2f, -0.02f, 1.05f, 1f, 0.92f);
            case HUDSON:
                return tone(1f, 1.05f, 0.02f, 0.95f, 1f, 1.1f);
            case INKWELL:
                return tone(0f, 1.1f, 0f, 1f, 1f, 1f);
            case KEVIN:
                return tone(1f, 1.05f, 0f, 1.08f, 1.02f, 0.88f);
            case LOMO:
                return tone(1.3f, 1.3f, -0.05f, 1f, 1.05f, 0.95f);
            case N1977:
                return tone(0.9f, 0.9f, 0.06f, 1.1f, 1f, 1.02f);
            case NASHVILLE:
                return tone(0.9f, 0.9f, 0.05f, 1.08f, 1f, 0.92f);
            case PIXAR:
                return tone(1.2f, 1.05f, 0.03f, 1f, 1.02f, 1.05f);
            case RISE:
                return tone(0.95f, 0.95f, 0.06f, 1.06f, 1.02f, 0.92f);
            case SIERRA:
                return tone(0.8f, 0.9f, 0.03f, 1.04f, 1f, 0.95f);
            case SUTRO:
                return tone(0.7f, 1.15f, -0.06f, 1.02f, 0.95f, 1f);
            case TOASTER2:
                return tone(1f, 1.1f, 0f, 1.15f, 0.98f, 0.85f);
            case VALENCIA:
                return tone(0.95f, 1f, 0.03f, 1.08f, 1.02f, 0.9f);
            case WALDEN:
                return tone(0.9f, 0.95f, 0.05f, 1.02f, 1.05f, 0.85f);
            case XPROII:
                return tone(1.2f, 1.3f, 0f, 1f, 1.05f, 0.9f);
            case ANTIQUE:
                return tone(0.5f, 0.95f, 0.02f, 1.1f, 1f, 0.8f);
            case NOSTALGIA:
                return tone(0.6f, 0.9f, 0.02f, 1.08f, 1.02f, 0.88f);
            case SKINWHITEN:
                return tone(0.9f, 1f, 0.1f, 1.02f, 1.02f, 1.02f);
            case HEALTHY:
                return tone(1.15f, 1.05f, 0.02f, 1.06f, 1f, 0.94f);
            case SWEETS:
                return tone(1.1f, 0.95f, 0.05f, 1.06f, 0.98f, 1.04f);
            case CALM:
                return tone(0.75f, 0.9f, 0.02f, 0.96f, 1f, 1.04f);
            case LATTE:
                return tone(0.7f, 0.95f, 0.04f, 1.08f, 1f, 0.9f);
            case TENDER:
                return tone(0.85f, 0.9f, 0.06f, 1.04f, 1f, 1.02f);
            case CRAYON:
                return tone(1.4f, 1.4f, 0f, 1f, 1f, 1f);
            case SKETCH:
                return tone(0f, 1.8f, 0.1f, 1f, 1f, 1f);
            default:
                return new com.seu.magicfilter.filter.b.d();
        }
    }

    private static d tone(float... tone) {
        return new d(tone);
    }
}
