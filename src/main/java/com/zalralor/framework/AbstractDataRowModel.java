/*
 * Base for plist-backed models. A subclass parses its source and calls parseSimpleList, which
 * appends one DataRow per dictionary to data. getData returns that list itself, not a copy.
 */
package com.zalralor.framework;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.zalralor.models.DataRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A model whose data is a list of DataRows.
 */
public abstract class AbstractDataRowModel implements Serializable {

    private static final long serialVersionUID = 1L;
    protected boolean forceIsDataReady = false;
    protected ArrayList<DataRow> data = new ArrayList<DataRow>();

    public ArrayList<DataRow> getData() {
        return data;
    }

    /**
     * Adds one row for each dictionary in root[key], with every entry but the omitted keys.
     */
    protected void parseSimpleList(NSDictionary root, String key, List<String> omittedKeys) {
        // If root has no entry for the key, this throws a NullPointerException; if the entry is
        // not an array, or an item is not a dictionary, it throws a ClassCastException.
        for (NSObject item : ((NSArray) root.objectForKey(key)).getArray()) {
            NSDictionary dict = (NSDictionary) item;
            HashMap<String, String> values = new HashMap<String, String>();
            for (String name : dict.allKeys()) {
                if (!omittedKeys.contains(name)) {
                    // Every value becomes its toString text, so numbers and booleans become text,
                    // and nested arrays or dictionaries become their NSObject string form.
                    values.put(name, dict.objectForKey(name).toString());
                }
            }
            // Rows are appended, so a second call adds the rows again after the first ones.
            data.add(new DataRow(values));
        }
    }
}
