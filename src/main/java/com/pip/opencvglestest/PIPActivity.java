package com.pip.opencvglestest;

import android.app.Activity;

/** The picture-in-picture start screen; the home page only opens it. */
public class PIPActivity extends Activity {
}
