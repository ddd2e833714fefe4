/*
 * Builds cover flow cells for roster rows, each a RelativeLayout with the headshot ImageView at
 * child 0 and a frame ImageView at child 1. getView asks the BitmapManager to load the row's
 * headshot URL into child 0 with two callbacks. preCacheRunnable swaps the loaded bitmap for a
 * copy scaled to fit CoverFlow.DEFAULT_SIZE. imageFinished sizes the cell, centres the image and
 * stretches the frame to the cell. The frame drawable is loaded once in the constructor.
 */
package com.zalralor.app_2224.sports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalralor.app_2224.R;
import com.zalralor.coverflow.AbstractCoverFlowAdapter;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.dataaccess.BitmapManager;
import com.zalralor.helpers.App;
import com.zalralor.helpers.GraphicsHelper;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;

public class RosterCoverFlowAdapter extends AbstractCoverFlowAdapter {

    public final static String TAG = RosterCoverFlowAdapter.class.getSimpleName();
    /**
     * One drawable instance is set on the frame view of every cell.
     */
    private BitmapDrawable frame;

    public RosterCoverFlowAdapter(Activity activity) {
        super(activity);
        initDrawables();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views must come from makeView, because children 0 and 1 are later cast to
        // ImageView.
        RelativeLayout rl = (RelativeLayout)convertView;
        if (rl == null) rl = makeView();
        final RelativeLayout container = rl;
        final String url = items.get(position).getValue(R.string.K_HEADSHOT);
        // Both callbacks are attached to params before loadBitmap receives it.
        final BitmapManager.Parameters params = new BitmapManager.Parameters(url, container.getChildAt(0));
        params.scaleType = null;
        params.preCacheRunnable = new Runnable(){
            @Override
            public void run() {
                sizeProfileImage(params);
            }
        };

        params.imageFinished = new Runnable(){
            @Override
            public void run() {
                Bitmap bm = params.bitmap;
                // With a null bitmap the cell keeps whatever size and frame it already had, which
                // for a recycled view is the previous row's layout.
                if (bm != null) {
                    Point size = UrlUtils.calculateMaxFit(bm.getWidth(), bm.getHeight(), fitInX, fitInY);
                    // The cell gets padding of 25 horizontally and 20 vertically beyond the image.
                    // If the fit gives 200 by 300, the container is 200 + pix(25) wide and 300 +
                    // pix(20) tall.
                    int containerX = size.x + Utils.pix(25);
                    int containerY = size.y + Utils.pix(20);
                    container.setLayoutParams(new CoverFlow.LayoutParams(containerX, containerY));

                    // Now that bitmap is calculated, set the image view
                    ImageView imageView = (ImageView)container.getChildAt(0);
                    RelativeLayout.LayoutParams imageViewLp = new RelativeLayout.LayoutParams(size.x, size.y);
                    // Centering splits that padding evenly around the image, so the frame shows on
                    // every side.
                    imageViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(imageViewLp);

                    // Now set the frame
                    ImageView frameView = (ImageView)container.getChildAt(1);
                    frameView.setImageDrawable(frame);
                    frameView.setLayoutParams(new RelativeLayout.LayoutParams(containerX, containerY));
                }
            }
        };
        bitmapMgr.loadBitmap(params);
        return rl;
    }

    private RelativeLayout makeView(){
        RelativeLayout rl = new RelativeLayout(activity);
        ImageView iv = new ImageView(activity);
        // The order of adding fixes the indices getView relies on, and the frame, added last,
        // draws above the image.
        rl.addView(iv);
        ImageView frame = new ImageView(activity);
        rl.addView(frame);
        return rl;
    }

    /**
     * A null bitmap is skipped. The original is recycled as soon as the scaled copy exists, so
     * nothing else may still use the original afterwards.
     */
    private void sizeProfileImage(BitmapManager.Parameters params) {
        if (params.bitmap != null) {
            Point size = UrlUtils.calculateMaxFit(params.bitmap.getWidth(), params.bitmap.getHeight(),
                    CoverFlow.DEFAULT_SIZE.x, CoverFlow.DEFAULT_SIZE.y);
            Bitmap bm = GraphicsHelper.getScaledBitmap(
                    params.bitmap, size.x, size.y );
            params.bitmap.recycle();
            params.bitmap = bm;
        }
    }

    private void initDrawables() {
        // The cast fails if the roster_frame resource is not a bitmap drawable.
        frame = (BitmapDrawable)App.get().getResources().getDrawable(R.drawable.roster_frame);
    }

}
