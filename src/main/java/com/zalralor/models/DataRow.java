/*
 * Holds a map of string values that can be looked up by the key itself or by a string resource
 * naming the key.
 */
package com.zalralor.models;

import com.zalralor.helpers.App;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of string values by key.
 */
public class DataRow implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Taken by reference from the constructor; a key that is absent reads as null.
     */
    private HashMap<String, String> values;

    public DataRow(HashMap<String, String> values) {
        this.values = values;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * The string resource holds the key's name.
     */
    public String getValue(int keyResId) {
        return getValue(App.get().getString(keyResId));
    }
}
