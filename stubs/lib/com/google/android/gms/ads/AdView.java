/* Stand-in for Google Mobile Ads (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The banner's place on the screen; loadAd loads nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {}

    public void resume() {}

    public void pause() {}

    public void destroy() {}
}
