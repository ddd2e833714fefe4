package com.zalralor.app_2224.music;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;

import java.net.URI;
import java.util.Collections;

/**
 * The songs of the plist at the url, with thumbnail and stream URLs resolved against it.
 */
public class SongModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;
    public final static String TAG = SongModel.class.getName();

    public SongModel(String url) throws Exception {
        super();
        NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        for (NSObject item : ((NSArray) rootDict.objectForKey("songs")).getArray()) {
            NSDictionary song = (NSDictionary) item;
            for (String key : new String[] {"thumbnail", "stream_url"}) {
                song.put(key, URI.create(url).resolve(song.objectForKey(key).toString()).toString());
            }
        }
        parseSimpleList(rootDict, "songs", Collections.<String>emptyList());
    }
}
