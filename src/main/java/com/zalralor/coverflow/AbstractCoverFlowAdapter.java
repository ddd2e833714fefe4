/*
 * Base for cover flow adapters. It holds the activity, the rows and a BitmapManager for loading
 * covers, and answers count, item and id from the rows; subclasses supply getView. setItems swaps
 * the rows and makes the view redraw.
 */
package com.zalralor.coverflow;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The covers of a list of rows; an item's id is its position.
 */
public abstract class AbstractCoverFlowAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<DataRow> items = new ArrayList<DataRow>();
    protected BitmapManager bitmapMgr = new BitmapManager();
    /** The largest size in pixels a cover's image is shown at. */
    protected int fitInX = Utils.pix(150);
    protected int fitInY = Utils.pix(200);

    public AbstractCoverFlowAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<DataRow> items) {
        // The caller's list is kept, not copied, so the caller's later changes show only after
        // another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay stable when setItems changes the list.
        return position;
    }
}
