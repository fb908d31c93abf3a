// Stand-in for the AdMob SDK class com.google.android.gms.ads.formats.MediaView (not the real SDK;
// no fill unless a test switches it on).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view where a native ad's image or video would go. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
