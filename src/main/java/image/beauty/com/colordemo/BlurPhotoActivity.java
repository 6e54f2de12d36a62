package image.beauty.com.colordemo;

import android.app.Activity;

import com.ss.camera.ShownPhotosActivity;

/** A blur screen; it shows the photo it is handed. */
public class BlurPhotoActivity extends ShownPhotosActivity {
    public static void start(Activity activity, String photo) {
        activity.startActivity(intentFor(activity, BlurPhotoActivity.class, photo));
    }
}
