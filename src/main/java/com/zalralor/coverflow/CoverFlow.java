/*
 * A Gallery whose scrolling and centering come from Gallery itself; it only adds a default cover
 * size and the constructor used when inflating from layout XML.
 */
package com.zalralor.coverflow;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal row of covers with the selected one in the middle.
 */
public class CoverFlow extends Gallery {

    /** The size in pixels that downloaded cover images are scaled to fit. */
    public static final Point DEFAULT_SIZE = new Point(300, 400);

    /**
     * The two-argument constructor is the one that layout inflation calls.
     */
    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
