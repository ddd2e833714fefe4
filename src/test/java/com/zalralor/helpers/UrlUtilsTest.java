/*
 * Checks that calculateMaxFit scales a width and height into a bounding box by the smaller ratio,
 * shrinking or enlarging: 400x200 in 150x200 scales by 150/400 to 150x75, and 30x60 scales by
 * 200/60 to 100x200.
 */
package com.zalralor.helpers;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void calculateMaxFitKeepsTheAspectOfWideAndTallImages() {
        assertEquals(new Point(150, 75), UrlUtils.calculateMaxFit(400, 200, 150, 200));
        assertEquals(new Point(100, 200), UrlUtils.calculateMaxFit(30, 60, 150, 200));
    }
}
