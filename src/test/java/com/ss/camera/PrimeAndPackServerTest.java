package com.ss.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ss.camera.Sticker.StickerDownloadConfig;
import com.store.billing.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimeAndPackServerTest {
    @After
    public void storeForgetsThePurchase() {
        BillingClient.setOwnedForTest(PrimeStore.PRIME_PRODUCT, false);
    }

    @Test
    public void primeIsSetOnlyWhenTheStoreSaysItIsPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        PrimeStore.openPrime(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("is_prime_month", false));
        assertEquals("Prime was not purchased", ShadowToast.getTextOfLatestToast());

        BillingClient.setOwnedForTest(PrimeStore.PRIME_PRODUCT, true);
        PrimeStore.openPrime(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("is_prime_month", false));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void packUrlsComeFromTheServerSetting() {
        Context context = RuntimeEnvironment.getApplication();
        StickerDownloadConfig.init(context);
        assertEquals("http://127.0.0.1:8080/packs/emojis.zip", StickerDownloadConfig.getDownloadUrl(1));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(StickerDownloadConfig.KEY_DOWNLOAD_BASE_URL, "http://127.0.0.1:40123/store").commit();
        StickerDownloadConfig.init(context);
        assertEquals("http://127.0.0.1:40123/store/stars.zip", StickerDownloadConfig.getDownloadUrl(6));
        assertEquals("http://127.0.0.1:40123/store/portrait_m.zip", StickerDownloadConfig.getFilterDownloadUrl("portrait_m"));
    }
}
