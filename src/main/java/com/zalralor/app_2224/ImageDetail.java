/*
 * Shows one image: the title extra becomes the window title, and the thumbnail extra's url is
 * handed to BitmapManager, which downloads it off the main thread.
 */
package com.zalralor.app_2224;

import android.app.Activity;
import android.os.Bundle;

import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.BitmapManager;

/**
 * Shows one image, opened with the extras thumbnail (its url) and title.
 */
public class ImageDetail extends Activity {
    public final static String TAG = ImageDetail.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        setTitle(getIntent().getStringExtra(IntentExtras.get("title")));
        // The image view exists only after setContentView. The url is resolved against the
        // server's, so a relative one works.
        new BitmapManager().loadBitmap(new BitmapManager.Parameters(
                getIntent().getStringExtra(IntentExtras.get("thumbnail")), findViewById(R.id.image)));
    }
}
