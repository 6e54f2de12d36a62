package image.beauty.com.colordemo;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

/** A colour-splash screen; it shows the photo it is handed. */
public class SplashActivity extends ShownPhotosActivity {
    public static void start(Activity activity, String photo) {
        activity.startActivity(intentFor(activity, SplashActivity.class, photo));
    }
}
