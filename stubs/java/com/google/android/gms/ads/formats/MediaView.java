// Stand-in for Google Mobile Ads' MediaView (not served here): shows a plain "Ad" block for the
// media content it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;

/**
 * In this stub any media content shows as a black "Ad" text block, where the real view renders the
 * ad's image or video.
 */
public class MediaView extends FrameLayout {

    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        removeAllViews();
        if (mediaContent != null) {
            TextView block = new TextView(getContext());
            block.setText("Ad");
            block.setGravity(Gravity.CENTER);
            block.setTextColor(Color.WHITE);
            block.setBackgroundColor(Color.BLACK);
            addView(block, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
