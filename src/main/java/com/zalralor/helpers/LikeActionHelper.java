/*
 * Builds a new image button with the like icon each time getView is called; a tap on it runs the
 * given listener.
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.zalralor.app_2224.R;
import com.zalralor.useractions.MoroActionListener;

/**
 * Builds the action view of a Like item for one id and controller: a button whose tap runs the
 * listener.
 */
public class LikeActionHelper {

    private final Activity activity;
    private final MoroActionListener listener;

    public LikeActionHelper(Activity activity, String id, String controller, MoroActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public View getView() {
        ImageButton button = new ImageButton(activity);
        button.setImageResource(R.drawable.ab_like_icon);
        // The MoroActionListener is set as the button's click listener.
        button.setOnClickListener(listener);
        return button;
    }
}
