/*
 * Lets a single execute() body handle both a view click and a menu item click.
 */
package com.zalralor.useractions;

import android.app.Activity;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

/**
 * A user action: execute() runs on a click of the view or the menu item it is set on.
 */
public abstract class MoroActionListener implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    /**
     * Protected so subclasses can reach the activity, for example to post work to its UI thread.
     */
    protected Activity activity;

    public MoroActionListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void execute();

    @Override
    public void onClick(View v) {
        execute();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        execute();
        // Returning true marks the menu click as handled.
        return true;
    }
}
