/*
 * Action bar helpers: one looks up a drawable's id by its name; the other adds a MoroMenuItem with
 * its title, icon, action view and click listener, always shown as an action.
 */
package com.zalralor.helpers;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalralor.models.MoroMenuItem;

public class MenuHelper {

    /**
     * The id of the drawable of that name.
     */
    public static int getResId(String name) {
        // getIdentifier returns 0 when the package has no drawable with that name.
        return App.get().getResources().getIdentifier(name, "drawable", App.get().getPackageName());
    }

    /**
     * Adds the item to the action bar; a tap on it runs its listener.
     */
    public void addMenuOption(Menu menu, MoroMenuItem item) {
        menu.add(item.getTitle())
                .setIcon(item.getIconResId())
                .setActionView(item.getView())
                .setOnMenuItemClickListener(item.getListener())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
