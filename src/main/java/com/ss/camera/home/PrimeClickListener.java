package com.ss.camera.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ss.camera.PrimeStore;

/**
 * The unlock dialog's "prime" row: starts the prime purchase through the store and closes the
 * dialog. is_prime_month follows the store's answer (PrimeStore); the badges follow it on the next
 * refresh of the home page.
 */
final class PrimeClickListener implements View.OnClickListener {
    private final HomeFragment fragment;
    private final Context context;

    PrimeClickListener(HomeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Activity activity = context instanceof Activity ? (Activity) context : fragment.mainActivity;
        if (activity != null) {
            PrimeStore.openPrime(activity);
        }
        if (fragment.videoDialog != null) {
            fragment.videoDialog.dismiss();
        }
    }
}
