/*
 * SurfaceView with the three standard View constructors and no behaviour of its own; the
 * two-argument one lets a layout inflate it from XML.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The video ad's surface, as the layout activity_video_common holds it.
 */
public class mySurfaceView extends SurfaceView {

    public mySurfaceView(Context context) {
        super(context);
    }

    public mySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
