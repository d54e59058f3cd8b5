package com.meldemex.commworld.server;

import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser {

    /**
     * A missing key or a value that fails conversion both yield the default: "" here, 0 or 0.0 for
     * numbers, false for booleans. Callers therefore cannot tell an absent key from a real empty
     * or zero value. A null obj throws NullPointerException.
     */
    public static String getkeyValue_Str(JSONObject obj, String key) {
        String ret_val = "";
        if (obj.has(key)) {
            try {
                // Surrounding whitespace is removed, so "  7 " comes back as "7".
                ret_val = obj.getString(key).toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static int getkeyValue_Int(JSONObject obj, String key) {
        int ret_val = 0;
        if (obj.has(key)) {
            try {
                ret_val = obj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static double getkeyValue_Double(JSONObject obj, String key) {
        double ret_val = 0;
        if (obj.has(key)) {
            try {
                ret_val = obj.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

    public static boolean getkeyValue_bool(JSONObject obj, String key) {
        boolean ret_val = false;
        if (obj.has(key)) {
            try {
                ret_val = obj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(key + "=====" + ret_val);
        return ret_val;
    }

}
