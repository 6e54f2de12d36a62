package com.blur.blurphoto.activity;

import android.app.Activity;

/** The blur start screen; the home page only opens it. */
public class BlurStartActivity extends Activity {
}
