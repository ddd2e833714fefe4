/*
 * Base for cover flow screens. onCreate reads the categoryId and title extras and keeps the
 * ConfigManager. The views, serviceUrl and items are not set here and are left to subclasses.
 * configActionBar puts the title on the action bar, and error is the runnable to post when loading
 * fails.
 */
package com.zalralor.coverflow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.zalralor.app_2224.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.helpers.MoroToast;
import com.zalralor.models.DataRow;
import com.zalralor.views.ProgressView;

import java.util.ArrayList;

/**
 * A screen with a cover flow of the rows of one category, downloaded from serviceUrl. It is
 * opened with the extras categoryId and title.
 */
public abstract class AbstractSimpleCoverflowActivity extends SherlockActivity implements DataAccess.Listener {

    protected CoverFlow coverFlow;
    protected TextView coverflowTitle;
    protected ProgressView progress;
    protected ArrayList<DataRow> items = new ArrayList<DataRow>();
    /**
     * Created with the activity on the main thread, so a worker thread can post error through it
     * to touch the views.
     */
    protected Handler handler = new Handler();
    protected String title;
    protected Context context;
    protected ConfigManager confMan;
    protected String categoryId;
    protected String serviceUrl;

    /**
     * Hides the progress and tells that the data could not be loaded.
     */
    protected Runnable error = new Runnable() {
        @Override
        public void run() {
            // progress must already be set by the subclass when this runs.
            progress.setVisibility(View.GONE);
            // MoroToast uses the application context, not this activity.
            MoroToast.makeText(getString(R.string.data_error), Toast.LENGTH_LONG);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An alias of this activity for anonymous inner classes.
        context = this;
        confMan = ConfigManager.get();
        categoryId = getIntent().getStringExtra(IntentExtras.get("categoryId"));
        title = getIntent().getStringExtra(IntentExtras.get("title"));
    }

    /**
     * Uses the title read in onCreate, so call it after onCreate.
     */
    protected void configActionBar() {
        getSupportActionBar().setTitle(title);
    }

    /**
     * The key of the rows' image URLs.
     */
    protected abstract String getImageKey();
}
