/*
 * Root view of a native-ad layout. When inflation finishes, it looks up each child view by id and
 * exposes it through a public field, for other code to fill and register. This class neither sets
 * nor reads nativeAd, and nothing here binds ad data.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.garnolia.ad.R;

/**
 * Root of R.layout.mix_fb_native_ad. FacebookAd fills these views with a native ad's texts and
 * registers them for clicks.
 */
public class MixNativeAdView extends FrameLayout {
    /**
     * Not set or read in this class; left for the code that binds the ad.
     */
    public NativeAd nativeAd;
    public View adContainer;
    public MediaView mediaView;
    public AdIconView iconView;
    public TextView titleView;
    public TextView sponsoredView;
    public TextView summaryView;
    public TextView summaryFirstLine;
    public TextView summarySecondLine;
    public TextView socialContextView;
    public TextView actionTextView;
    public Button actionButton;

    public MixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Every field stays null until this runs. A field also stays null when its id is absent
        // from the inflated layout, because findViewById then returns null.
        super.onFinishInflate();
        adContainer = findViewById(R.id.fb_ad_container);
        mediaView = (MediaView) findViewById(R.id.fb_ad_media);
        iconView = (AdIconView) findViewById(R.id.fb_ad_icon);
        titleView = (TextView) findViewById(R.id.fb_ad_title);
        sponsoredView = (TextView) findViewById(R.id.fb_ad_sponsored);
        summaryView = (TextView) findViewById(R.id.fb_ad_summary_textview);
        summaryFirstLine = (TextView) findViewById(R.id.fb_ad_summary_first_line);
        summarySecondLine = (TextView) findViewById(R.id.fb_ad_summary_second_line);
        socialContextView = (TextView) findViewById(R.id.fb_ad_social_context);
        actionTextView = (TextView) findViewById(R.id.fb_ad_action_text);
        actionButton = (Button) findViewById(R.id.fb_ad_action_button);
    }

    /** The container the ad was added to, or null once it is removed. */
    public ViewGroup getAdParent() {
        // getParent returns a ViewParent, and the cast assumes it is a ViewGroup; a null parent
        // passes through the cast as null.
        return (ViewGroup) getParent();
    }
}
