package com.ss.camera.UI.adapter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's ISO values, kept in preference_iso. isoMap holds the ISO keys this list knows
 * ("auto", "100".."3200" and the "ISO100" spelling some cameras report) with their labels.
 */
public class IsoAdapter extends ProValueAdapter {
    public final Map<String, String> isoMap = new LinkedHashMap<String, String>();

    public IsoAdapter(Context context, List<String> isos) {
        super(context, isos, "preference_iso", "preference_camera2_iso_record_value");
        isoMap.put("auto", "Auto");
        for (int iso = 100; iso <= 3200; iso *= 2) {
            isoMap.put(String.valueOf(iso), String.valueOf(iso));
            isoMap.put("ISO" + iso, String.valueOf(iso));
        }
    }

    @Override
    String labelOf(String value) {
        String label = isoMap.get(value);
        return label != null ? label : value;
    }
}
