/*
 * Downloads a plist with PropertyListParser; its root dictionary holds a "songs" array of
 * dictionaries. Each song's thumbnail and stream_url are first rewritten to absolute URLs through
 * ConfigManager.resolve, then parseSimpleList turns every song into one DataRow with all its keys.
 */
package com.zalralor.app_2224.music;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.config.ConfigManager;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;

import java.util.Collections;

/**
 * The songs of the plist at the url, with thumbnail and stream URLs resolved against the server's.
 */
public class SongModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;
    public final static String TAG = SongModel.class.getName();

    public SongModel(String url) throws Exception {
        super();
        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        for (NSObject item : ((NSArray) rootDict.objectForKey("songs")).getArray()) {
            NSDictionary song = (NSDictionary) item;
            // Both keys must be in every song: objectForKey gives null for a missing one, toString
            // then throws, and the whole model fails.
            for (String key : new String[] {"thumbnail", "stream_url"}) {
                song.put(key, ConfigManager.get().resolve(song.objectForKey(key).toString()));
            }
        }
        // The empty list omits no key, so the rows keep every field, including the resolved URLs.
        parseSimpleList(rootDict, "songs", Collections.<String>emptyList());
    }
}
