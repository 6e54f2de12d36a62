package com.ss.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the settings pages from the home page. They live in MainActivity (they use its title bar
 * and camera), so this hands over to it with "open_settings" and closes.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("open_settings", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
