// Stand-in for Capacitor's JSArray.
package com.getcapacitor;

import java.util.Collection;

import org.json.JSONArray;

public class JSArray extends JSONArray {
    public JSArray() {
    }

    public JSArray(Collection<?> values) {
        super(values);
    }
}
