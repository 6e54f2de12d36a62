package com.image.singleselector.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.utanyk.butter.camera.R;

public final class AlbumUtils {
    private AlbumUtils() {
    }

    /** Opens the system album on all the device's images (image: what the home page hands, always null). */
    public static void openAlbum(Activity activity, Uri image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pick_no_album, Toast.LENGTH_SHORT).show();
        }
    }
}
