package com.garnolia.ad.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garnolia.ad.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the ad config MixAdManager reads. The config ships with the app (R.raw.ads_default_config),
 * so the first getConfig() already answers; a run of the service stores the shipped config again.
 */
public class MixAdIntentService extends IntentService {
    private static final String PREFS = "mix_ad_config";
    private static final String KEY_CONFIG = "config";
    /** Config flag: 1 leaves only the call to action of a native ad clickable. */
    private static final String KEY_CLICK_AREA_LIMITED = "ad_click_limit_f";

    public MixAdIntentService() {
        super("MixAdIntentService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, MixAdIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        saveConfig(this, readShippedConfig(this));
    }

    /** The stored config JSON; the shipped one when none is stored yet. */
    public static String getConfig(Context context) {
        String config = prefs(context).getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(config)) {
            config = readShippedConfig(context);
            saveConfig(context, config);
        }
        return config;
    }

    public static void saveConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_CONFIG, config).apply();
    }

    public static boolean isClickAreaLimited(Context context) {
        try {
            return new JSONObject(getConfig(context)).optInt(KEY_CLICK_AREA_LIMITED) > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String readShippedConfig(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.ads_default_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
