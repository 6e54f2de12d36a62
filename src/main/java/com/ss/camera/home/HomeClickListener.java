package com.ss.camera.home;

import android.view.View;

/**
 * A control of the home page whose click runs one action of the page.
 */
class HomeClickListener implements View.OnClickListener {
    private final Runnable action;

    HomeClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.run();
    }
}
