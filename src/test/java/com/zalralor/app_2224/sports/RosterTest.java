/*
 * Opens the Roster activity for a category id, waits for its CoverFlow to fill from the served
 * roster, and checks the selected athlete's name and number, the error toast for a roster that
 * can't be loaded, the intents sent by a tap and a long press, and which keys AthleteModel keeps.
 * The helpers read a TextView's text, unwrap a BitmapDrawable and take the first child of the
 * selected CoverFlow item as its headshot.
 */
package com.zalralor.app_2224.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralor.app_2224.ImageDetail;
import com.zalralor.app_2224.R;
import com.zalralor.app_2224.ServerTest;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.models.DataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RosterTest extends ServerTest {

    private Roster open(String categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Roster.class)
                .putExtra(IntentExtras.get("categoryId"), categoryId)
                .putExtra(IntentExtras.get("title"), "Team");
        // setup() takes the activity through create, start and resume before the test reads it.
        return Robolectric.buildActivity(Roster.class, intent).setup().get();
    }

    private static String text(Roster roster, int id) {
        return ((TextView) roster.findViewById(id)).getText().toString();
    }

    private static Bitmap image(ImageView view) {
        // Gives null until a drawable is set; any drawable that is not a BitmapDrawable throws
        // ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ImageView cover(CoverFlow coverFlow) {
        // Each CoverFlow item is a ViewGroup whose first child is the headshot ImageView.
        return (ImageView) ((ViewGroup) coverFlow.getSelectedView()).getChildAt(0);
    }

    @Test
    public void showsTheHeadshotsAndTheSelectedAthlete() throws Exception {
        Roster roster = open("1");
        CoverFlow coverFlow = (CoverFlow) roster.findViewById(R.id.coverflow);
        // Category 1 yields three athletes; the wait also covers the selected headshot, not only
        // the row count.
        waitFor(() -> coverFlow.getCount() == 3 && image(cover(coverFlow)) != null);
        assertEquals("Ana Reyes", text(roster, R.id.title));
        assertEquals("7", text(roster, R.id.number));
        assertEquals(View.GONE, roster.findViewById(R.id.progress_component_large).getVisibility());

        // The number changes after the selection does, so the test waits on it before checking the
        // name.
        coverFlow.setSelection(1);
        waitFor(() -> "23".equals(text(roster, R.id.number)));
        assertEquals("Ben Okafor", text(roster, R.id.title));
    }

    @Test
    public void aRosterThatCannotBeLoadedShowsTheError() throws Exception {
        // Category 404 has no roster to load, so the activity shows the data_error toast and still
        // hides the large progress view.
        Roster roster = open("404");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(roster.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, roster.findViewById(R.id.progress_component_large).getVisibility());
    }

    @Test
    public void aTapOpensTheAthleteAndALongPressTheHeadshot() throws Exception {
        Roster roster = open("1");
        CoverFlow coverFlow = (CoverFlow) roster.findViewById(R.id.coverflow);
        waitFor(() -> coverFlow.getCount() == 3);
        coverFlow.setSelection(2);
        // Idling lets the selection settle before the click and the long press use
        // getSelectedView.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Position 2 and id 2 pick the third athlete, whose detail intent carries id 13.
        coverFlow.performItemClick(coverFlow.getSelectedView(), 2, 2);
        Intent detail = shadowOf(roster).getNextStartedActivity();
        assertEquals(SportsAthleteDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getStringExtra(IntentExtras.get("id")));

        coverFlow.getSelectedView().performLongClick();
        Intent headshot = shadowOf(roster).getNextStartedActivity();
        assertEquals(ImageDetail.class.getName(), headshot.getComponent().getClassName());
        // The thumbnail extra is the headshot's relative path, which ImageDetail then loads.
        assertEquals("headshots/3.png", headshot.getStringExtra(IntentExtras.get("thumbnail")));
        ImageView image = (ImageView) Robolectric.buildActivity(ImageDetail.class, headshot).setup().get()
                .findViewById(R.id.image);
        waitFor(() -> image(image) != null);
        // Comparing one pixel with a fixed opaque ARGB value shows the image file itself was
        // fetched and decoded, not merely that some drawable was set.
        assertEquals(0xff2850c8, image(image).getPixel(30, 40));
    }

    @Test
    public void theModelLeavesOutTheOmittedKeys() throws Exception {
        // Builds the model straight from the category 1 roster URL, with no activity involved, and
        // takes its first row.
        DataRow row = new AthleteModel(ConfigManager.get().getRosterUrl("1")).getData().get(0);
        assertEquals("11", row.getValue(AthleteModel.PLAYER_ID));
        assertEquals("headshots/1.png", row.getValue(AthleteModel.HEADSHOT));
        // Keys the row doesn't hold give null, not an empty string.
        assertNull(row.getValue("position"));
        assertNull(row.getValue("height"));
        assertNull(row.getValue("weight"));
        assertNull(row.getValue("age"));
    }
}
