/*
 * Shows a star-rating dialog on the given activity and acts on the choice when the user presses
 * submit. The positive button stays disabled until the rating bar reports a non-zero rating. On
 * submit, a rating of 4 or more hands this app's package name to MainActivity.openAppPage, and
 * anything lower shows a short thank-you toast. The later button only closes the dialog.
 */
package com.base.common.UI.RateStar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ss.camera.MainActivity;
import com.utanyk.butter.camera.R;

/**
 * The five-star rating dialog. Four or five stars open the app's store page; fewer thank the user.
 * fromSettings: the user asked for it in settings.
 */
public final class RateStarController {
    public static boolean fromSettings;

    private RateStarController() {
    }

    public static void show(final Activity activity) {
        View content = View.inflate(activity, R.layout.settings_rate_dialog, null);
        final RatingBar ratingBar = (RatingBar) content.findViewById(R.id.rate_stars);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_rate_title)
                .setView(content)
                .setPositiveButton(R.string.settings_rate_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RatingBar ratings are floats, so 3.5 stars takes the thank-you branch
                        // and 4.0 or more opens the page.
                        if (ratingBar.getRating() >= 4) {
                            MainActivity.openAppPage(activity, activity.getPackageName());
                        } else {
                            Toast.makeText(activity, R.string.settings_rate_thanks, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.settings_rate_later, null)
                .create();
        // Rate stays off until a star is picked.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Runs on each change, so clearing the stars back to 0 disables submit again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(rating > 0);
            }
        });
        dialog.show();
        // AlertDialog creates its buttons only when shown, so getButton returns null before
        // show(); disabling submit must come after dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}
