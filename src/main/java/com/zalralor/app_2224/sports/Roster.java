/*
 * Shows a team roster as a cover flow of headshots. onCreate wires the views and adapter, then
 * getRoster hides the bottom bar and asks DataAccess for the roster URL of the current category,
 * with this activity as callback. onDataReady stores the model's rows in the inherited items list
 * and posts dataReady, which fills the adapter, hides the progress view and shows the bottom bar.
 * Selecting a cover shows that athlete's name and number. A click opens SportsAthleteDetail, and a
 * long press opens the headshot in ImageDetail.
 */
package com.zalralor.app_2224.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.app_2224.ImageDetail;
import com.zalralor.app_2224.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.coverflow.AbstractSimpleCoverflowActivity;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnItemSelectedAdapter;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.useractions.MoroActionListener;
import com.zalralor.views.ProgressView;

public class Roster extends AbstractSimpleCoverflowActivity {
    public final static String TAG = Roster.class.getName();

    private AthleteModel dataModel;
    private RosterCoverFlowAdapter listAdapter;
    private RelativeLayout bottomBar;
    private TextView coverflowNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roster_coverflow);
        configActionBar();

        listAdapter = new RosterCoverFlowAdapter(this);
        coverFlow = (CoverFlow)findViewById(R.id.coverflow);
        ViewBuilder.coverFlow(coverFlow, listAdapter, new OnRosterItemClick(), new OnRosterItemSelected());
        // A negative spacing, converted through Utils.pix, makes neighbouring covers overlap.
        coverFlow.setSpacing(Utils.pix(-50));
        // Registering is what routes a long press to onCreateContextMenu, which starts an activity
        // rather than filling the menu.
        registerForContextMenu(coverFlow);

        coverflowTitle = (TextView)findViewById(R.id.title);
        ViewBuilder.coverFlowTitleText(coverflowTitle);

        coverflowNumber = (TextView)findViewById(R.id.number);
        ViewBuilder.coverFlowTitleText(coverflowNumber);

        progress = (ProgressView) findViewById(R.id.progress_component_large);
        bottomBar = (RelativeLayout)findViewById(R.id.bottombar);
        bottomBar.setBackgroundResource(R.drawable.mrs_footerbar);
        getRoster();
    }

    private void getRoster () {
        // The bottom bar stays hidden until dataReady makes it visible after rows arrive.
        bottomBar.setVisibility(View.GONE);
        serviceUrl = confMan.getRosterUrl(categoryId);
        // The result comes back through onDataReady or onDataError, and onDataReady expects the
        // data object to be an AthleteModel.
        DataAccess.newInstance().getData(serviceUrl, "Roster", this);
    }

    @Override
    protected String getImageKey() {
        return getString(R.string.K_HEADSHOT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The selected item id is cast to int and used as a position in items. ImageDetail
        // receives the headshot value, an empty id and this screen's title.
        DataRow row = items.get((int) coverFlow.getSelectedItemId());
        Intent intent = new Intent(context, ImageDetail.class);
        intent.putExtra(IntentExtras.get("thumbnail"), row.getValue(getImageKey()));
        intent.putExtra(IntentExtras.get("id"), "");
        intent.putExtra(IntentExtras.get("title"), title);
        startActivity(intent);
    }

    /**
     * onDataReady only posts this runnable, so the adapter and view changes happen when the
     * handler runs it.
     */
    private Runnable dataReady = new Runnable(){
        @Override
        public void run () {
            listAdapter.setItems(items);
            progress.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onDataReady(Object data) {
        // A data object of any other type throws ClassCastException here.
        dataModel = (AthleteModel)data;
        items = dataModel.getData();
        handler.post(dataReady);
    }

    @Override
    public void onDataError(Exception e) {
        // The inherited error runnable is posted through the same handler as dataReady.
        handler.post(error);
    }

    private class OnRosterItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            showPreview(position);
        }
    }

    private class OnRosterItemSelected extends OnItemSelectedAdapter{
        @Override
        public void onItemSelected(AdapterView<?> adapter, View child, int position, long id) {
            DataRow row = items.get(position);
            // First name, a space, then last name: first "A" and last "B" give the title "A B".
            String title = Strings.build(row.getValue(R.string.K_FIRST_NAME), " ", row.getValue(R.string.K_LAST_NAME));
            String number = row.getValue(R.string.K_NUMBER);
            coverflowTitle.setText(title);
            coverflowNumber.setText(number);
        }
    }

    private void showPreview(int position){
        // The id extra carries the row's K_PLAYER_ID value, and the title extra passes this
        // screen's title on.
        Intent intent = new Intent(context, SportsAthleteDetail.class);
        intent.putExtra(IntentExtras.get("id"), items.get(position).getValue(R.string.K_PLAYER_ID));
        intent.putExtra(IntentExtras.get("title"), title);
        startActivity(intent);
    }


    private class OnToggleClickListener extends MoroActionListener {

        public OnToggleClickListener() {
            super(Roster.this);
        }

        @Override
        public void execute() {
        }
    }
}
