/*
 * Downloads a binary property list from the given URL inside the constructor and hands its root
 * dictionary to the inherited parseSimpleList, together with the "players" key and the keys to
 * leave out. The download and parse run synchronously during construction. Any network or parse
 * failure leaves the constructor as an exception.
 */
package com.zalralor.app_2224.sports;

import com.zalralor.app_2224.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.Arrays;
import java.util.List;

public class AthleteModel extends AbstractDataRowModel{
    private static final long serialVersionUID = 1L;
    public final static String TAG = AthleteModel.class.getName();
    /**
     * These constants hold R.string resource ids, not the key text, so callers resolve them
     * through getString or row.getValue(int).
     */
    public final static int LAST_NAME = R.string.K_LAST_NAME;
    public final static int FIRST_NAME = R.string.K_FIRST_NAME;
    public final static int PLAYER_ID = R.string.K_PLAYER_ID;
    public final static int HEADSHOT = R.string.K_HEADSHOT;
    public final static int NUMBER = R.string.K_NUMBER;

    private List<String> omittedKeys = Arrays.asList("position", "height", "weight", "age");

    public AthleteModel (String url) throws Exception {
        super();
        HttpClient client = HttpClient.get();
        byte[] binaryData = client.getBinary(url);
        // The cast throws ClassCastException when the plist root is not a dictionary.
        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(binaryData);
        parseSimpleList(rootDict, "players", omittedKeys);
    }

}
