/*
 * Converts between org.json values and plain Java collections. parserJSON tokenizes a string and
 * convertJSONtoObject walks the result recursively, turning objects into HashMaps and arrays into
 * ArrayLists and keeping strings, ints, longs, booleans and doubles. ObjectToJsonObject goes the
 * other way, feeding HashMaps and Lists into one JSONStringer that convertObjectToJsonObject
 * threads through its recursive calls. Failures are printed and turned into null rather than
 * thrown, so callers must check for null.
 */
package com.drarano.uaprepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Json {

    /**
     * Returns null for null input or when conversion fails; a value that is neither a HashMap nor
     * a List gives a stringer with nothing written to it.
     */
    public static JSONStringer ObjectToJsonObject(Object obj) {
        JSONStringer jStr = null;
        try {
            if (obj != null) {

                jStr = new JSONStringer();
                jStr = convertObjectToJsonObject(obj, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jStr;
    }

    /**
     * Any value of a type not tested below, such as JSONObject.NULL, becomes null in the result.
     */
    private static Object convertJSONtoObject(Object json) {

        Object obj = null;

        try {
            if (JSONArray.class.isInstance(json)) {
                JSONArray jArr = (JSONArray) json;

                if (jArr != null) {
                    obj = new ArrayList();
                    int size = jArr.length();
                    for (int i = 0; i < size; i++) {
                        ((ArrayList) obj).add(convertJSONtoObject(jArr.get(i)));
                    }
                }
            } else if (JSONObject.class.isInstance(json)) {
                JSONObject jobj = (JSONObject) json;

                if (jobj != null) {
                    obj = new HashMap();
                    JSONArray jArr = jobj.names();
                    // names() returns null for an object with no keys, so an empty object becomes
                    // an empty HashMap.
                    if (jArr != null) {

                        int size = jArr.length();
                        for (int i = 0; i < size; i++) {
                            // Only String names are copied; any other entry is skipped.
                            if (String.class.isInstance(jArr.get(i))) {
                                ((HashMap) obj).put(jArr.get(i).toString(), convertJSONtoObject(jobj.get(jArr.get(i).toString())));
                            }
                        }
                    }
                }
            } else if (String.class.isInstance(json)) {
                obj = json.toString();
            } else if (Integer.class.isInstance(json)) {
                obj = (Integer) json;
            } else if (Long.class.isInstance(json)) {
                obj = (Long) json;
            } else if (Boolean.class.isInstance(json)) {
                obj = (Boolean) json;
            } else if (Double.class.isInstance(json)) {
                obj = (Double) json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Writes obj into jStr and returns that same stringer, so recursive calls build one document.
     * Map keys must be Strings; a failed cast or rejected value makes this return null.
     */
    private static JSONStringer convertObjectToJsonObject(Object obj, JSONStringer jStr) {

        // Only the outermost call creates the stringer; nested calls receive it, so their output
        // lands inside the enclosing object or array.
        if (jStr == null) {
            jStr = new JSONStringer();
        }
        try {
            if (obj instanceof HashMap) {

                HashMap map = (HashMap) obj;

                jStr.object();
                // HashMap iteration order is unspecified, so key order in the output can differ
                // from the order keys were put in.
                for (Object key : map.keySet()) {
                    Object val = map.get(key);
                    // A nested map recurses into the same stringer right after its key is written,
                    // so a map holding a map under a gives {"a":{"b":1}}.
                    if (HashMap.class.isInstance(val)) {
                        jStr.key((String) key);
                        jStr = convertObjectToJsonObject(val, jStr);
                    } else if (List.class.isInstance(val)) {
                        jStr.key((String) key);
                        jStr.array();

                        // Only HashMap elements are walked recursively; other elements, nested
                        // Lists included, go straight to value().
                        for (Object o : (List) val) {
                            if (HashMap.class.isInstance(o)) {
                                jStr = convertObjectToJsonObject(o, jStr);
                            } else {
                                jStr.value(o);
                            }
                        }

                        jStr.endArray();
                    } else {
                        jStr.key((String) key);
                        jStr.value(val);
                    }
                }
                jStr.endObject();

            } else if (obj instanceof List) {

                // A top-level List becomes an array, e.g. a list of 1 and a map of x to true
                // writes [1,{"x":true}].
                jStr.array();
                for (Object o : (List) obj) {
                    if (HashMap.class.isInstance(o)) {
                        jStr = convertObjectToJsonObject(o, jStr);
                    } else {
                        jStr.value(o);
                    }
                }
                jStr.endArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
            jStr = null;
        }
        return jStr;
    }


    /**
     * Example: the text [1,{"a":2}] gives an ArrayList holding Integer 1 and a HashMap mapping a
     * to 2; null or empty input, or text that fails to parse, gives null.
     */
    public static Object parserJSON(String jsonStr) {

        Object obj = null;

        try {
            if (jsonStr != null && jsonStr.length() != 0) {
                JSONTokener jsonParser = new JSONTokener(jsonStr);
                // nextValue reads only the first value, so text after it is not checked.
                obj = convertJSONtoObject(jsonParser.nextValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
