/*
 * Lenient readers for org.json objects. Each getter returns the field's value, or a default ("",
 * 0, 0.0, false or an empty array) when the key is missing or cannot be converted, so callers
 * never handle JSONException. One more helper builds a JSONArray from a list of strings.
 */
package com.belbetra.aoglp20.Utils;

import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsJSON {

    public static String getString (@NonNull String tag, @NonNull JSONObject jsonObject) {
        String string;
        try {
            string = jsonObject.getString(tag);
            // getString yields the text "null" for a JSON null; it is mapped to "", so a string
            // field that literally holds "null" is blanked as well.
            if ("null".equals(string)) string = "";
        } catch ( JSONException e) {
            string = "";
        }
        return string;
    }

    public static int getInt (@NonNull String tag, @NonNull JSONObject jsonObject) {
        int value;
        try {
            value = jsonObject.getInt(tag);
        } catch ( JSONException e) {
            value = 0;
        }
        return value;
    }

    public static double getDouble (@NonNull String tag, @NonNull JSONObject jsonObject) {
        double value;
        try {
            value = jsonObject.getDouble(tag);
        } catch ( JSONException e) {
            value = 0.0;
        }
        return value;
    }

    public static Boolean getBoolean (@NonNull String tag, @NonNull JSONObject jsonObject) {
        Boolean value;
        try {
            value = jsonObject.getBoolean(tag);
        } catch ( JSONException e) {
            value = false;
        }
        return value;
    }

    public static Boolean getBooleanWithInt (@NonNull String tag, @NonNull JSONObject jsonObject) {
        Boolean value;
        try {
            // Only the integer 1 counts as true; 0, 2 or a non-numeric value all give false.
            value = jsonObject.getInt(tag) == 1;
        } catch ( JSONException e) {
            value = false;
        }
        return value;
    }

    public static String[] getStringArray (@NonNull String tag, @NonNull JSONObject jsonObject)
    {
        String[] strings;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(tag);
            strings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                strings[i] = jsonArray.getString(i);
            }

        } catch (JSONException e) {
            // If any element fails to convert, the whole result is an empty array, never a partly
            // filled one.
            strings = new String[0];
        }

        return strings;
    }

    public static JSONArray toJsonArrayStringFromList (List<String> list) {
        JSONArray jsonArray = new JSONArray();
        // Entries keep the list's order.
        for (String string : list) {
            jsonArray.put(string);
        }

        return jsonArray;
    }

}
