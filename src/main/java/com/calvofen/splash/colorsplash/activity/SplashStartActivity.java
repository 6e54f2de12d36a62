package com.calvofen.splash.colorsplash.activity;

import android.app.Activity;

/** The colour-splash start screen; the home page only opens it. */
public class SplashStartActivity extends Activity {
}
