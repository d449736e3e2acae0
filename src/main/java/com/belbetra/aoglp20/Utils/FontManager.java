/*
 * Loads typefaces from the app's assets under "fonts/" and caches each one by name in a static
 * map, so later requests for the same name reuse the loaded Typeface.
 */
package com.belbetra.aoglp20.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontManager {

    private static final HashMap<String, Typeface>  msFonts = new HashMap<>();

    public static Typeface GetFont(Context pcContext, String psFontName)
    {
        Typeface loFont;

        loFont = msFonts.get(psFontName);

        if(loFont == null)
        {
            try
            {loFont = Typeface.createFromAsset(pcContext.getAssets(), "fonts/"+psFontName);}
            catch(Exception e) {}

            // A failed load leaves the result null and nothing is cached, so the next call for
            // that name tries the asset again.
            if(loFont != null) msFonts.put(psFontName, loFont);
        }
        return loFont;
    }
}
