package com.ss.camera.home;

import android.app.Activity;
import android.content.Context;

import com.ss.camera.PrimeStore;

/**
 * The unlock dialog's "prime" row (context: the activity the dialog shows in): starts the prime
 * purchase through the store and closes the dialog. is_prime_month follows the store's answer
 * (PrimeStore); the badges follow it on the next refresh of the home page.
 */
final class PrimeClickListener extends HomeClickListener {
    PrimeClickListener(HomeFragment fragment, Context context) {
        super(() -> {
            PrimeStore.openPrime((Activity) context);
            fragment.videoDialog.dismiss();
        });
    }
}
