/*
 * Holds a title, an icon and a listener fixed at construction, plus a view that may be attached
 * later. The item itself never calls the listener; code holding the item wires it up.
 */
package com.zalralor.models;

import android.view.View;

import com.zalralor.useractions.MoroActionListener;

/**
 * An action bar item: title, icon, the listener its tap runs and an optional action view.
 */
public class MoroMenuItem {

    private final String title;
    private final int iconResId;
    private final MoroActionListener listener;
    /**
     * Not final and null until setView is called, so readers of getView must allow for no view.
     */
    private View view;

    public MoroMenuItem(String title, int iconResId, MoroActionListener listener) {
        this.title = title;
        this.iconResId = iconResId;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public MoroActionListener getListener() {
        return listener;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
