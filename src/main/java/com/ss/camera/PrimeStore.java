package com.ss.camera;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.store.billing.BillingClient;
import com.utanyk.butter.camera.R;

/**
 * The prime subscription: asks the store's billing service and records its answer in is_prime_month.
 */
public final class PrimeStore {
    public static final String PRIME_PRODUCT = "prime_month";

    private PrimeStore() {
    }

    /** Opens the prime purchase; is_prime_month follows the store's answer, a toast tells when nothing was bought. */
    public static void openPrime(final Activity activity) {
        BillingClient.queryOwned(PRIME_PRODUCT, new BillingClient.Listener() {
            @Override
            public void onResult(boolean owned) {
                if (owned) {
                    record(activity, true);
                } else {
                    BillingClient.launchPurchase(activity, PRIME_PRODUCT, new BillingClient.Listener() {
                        @Override
                        public void onResult(boolean bought) {
                            record(activity, bought);
                            if (!bought) {
                                Toast.makeText(activity, R.string.pick_prime_not_purchased, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    private static void record(Activity activity, boolean prime) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_prime_month", prime).apply();
    }
}
