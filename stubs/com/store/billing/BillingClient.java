// Stand-in for the app store's billing service (subscriptions): with no store here it answers "not owned"
// and a purchase "not bought"; only a test's own call (setOwnedForTest) makes a product owned.
package com.store.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class BillingClient {
    public interface Listener {
        /** Called on the main looper with whether the product is owned after the call. */
        void onResult(boolean owned);
    }

    private static final Set<String> owned = new HashSet<>();

    private BillingClient() {
    }

    public static void queryOwned(String productId, Listener listener) {
        answer(productId, listener);
    }

    public static void launchPurchase(Activity activity, String productId, Listener listener) {
        answer(productId, listener);
    }

    /** Test hook: the store's record of a purchase. */
    public static void setOwnedForTest(String productId, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned.add(productId);
            } else {
                owned.remove(productId);
            }
        }
    }

    private static void answer(String productId, final Listener listener) {
        final boolean result;
        synchronized (owned) {
            result = owned.contains(productId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
