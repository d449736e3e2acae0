/*
 * Robolectric unit tests pin down the helpers in Utils, UtilsGeneral and UtilsJSON. They cover the
 * one-minute file freshness rule, lenient parsing that falls back to false or 0, Spanish number
 * and date formats, and JSON getters that give defaults for missing or mistyped tags.
 */
package com.belbetra.aoglp20;

import static com.belbetra.aoglp20.Phone.app;
import static org.junit.Assert.*;

import com.belbetra.aoglp20.General.UtilsGeneral;
import com.belbetra.aoglp20.Utils.Utils;
import com.belbetra.aoglp20.Utils.UtilsJSON;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rules of the helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aSavedFileNeedsRefreshOnceAMinuteOld() {
        // Before any file is saved, a refresh is needed.
        assertTrue(Utils.checkFileNeedRefresh(app(), "lista.txt"));
        Utils.saveFileInternal(app(), "{}", "lista.txt");
        File file = new File(app().getFilesDir(), "lista.txt");
        // At 59 s the file is under a minute old, so no refresh is needed; at 61 s, just past the
        // minute, one is.
        file.setLastModified(System.currentTimeMillis() - 59000);
        assertFalse(Utils.checkFileNeedRefresh(app(), "lista.txt"));
        file.setLastModified(System.currentTimeMillis() - 61000);
        assertTrue(Utils.checkFileNeedRefresh(app(), "lista.txt"));
    }

    @Test
    public void parseHelpersTakeOnlyOneAsTrueAndFallBackToZero() {
        assertTrue(UtilsGeneral.parseBoolean("1"));
        assertFalse(UtilsGeneral.parseBoolean("true"));
        assertFalse(UtilsGeneral.parseBoolean(null));
        // "1.5" is not an integer string, so parseInt gives 0; parseDouble trims the spaces around
        // " 2.5 ".
        assertEquals(Integer.valueOf(0), UtilsGeneral.parseInt("1.5"));
        assertEquals(0, UtilsGeneral.parseLong("doce"));
        assertEquals(Double.valueOf(0), UtilsGeneral.parseDouble(null));
        assertEquals(Double.valueOf(2.5), UtilsGeneral.parseDouble(" 2.5 "));
    }

    @Test
    public void formatsAreSpanishBadDatesGiveNullAndDaysCountAcrossMonths() {
        assertEquals("1.234.567", UtilsGeneral.format(1234567));
        // The currency format may put a no-break space before €, so it is replaced before
        // comparing.
        assertEquals("1.234.567,00 €", UtilsGeneral.format(1234567, true).replace('\u00a0', ' '));
        assertNull(UtilsGeneral.dateFormato("no es una fecha", UtilsGeneral.FORMATO_FECHA_GENERAL));
        assertEquals("20240131", UtilsGeneral.fechaFormatoBBDD(UtilsGeneral.dateFormatoGeneral("31/01/2024")));
        // From 30 January to 2 February is 1 day to the 31st plus 2 more, giving 3 across the
        // month end.
        assertEquals(3, UtilsGeneral.compareDays(UtilsGeneral.dateFormatoGeneral("30/01/2024"), UtilsGeneral.dateFormatoGeneral("02/02/2024")));
        // Only 40 minutes apart, yet the calendar day changes, so compareDays counts 1: it counts
        // days, not 24-hour spans.
        assertEquals(1, UtilsGeneral.compareDays(UtilsGeneral.dateHoraFormatoGeneral("31/12/2023 23:30"), UtilsGeneral.dateHoraFormatoGeneral("01/01/2024 00:10")));
        assertTrue(UtilsGeneral.validaFormatoEmail("glp@ejemplo.es"));
        assertFalse(UtilsGeneral.validaFormatoEmail("glp@ejemplo"));
    }

    @Test
    public void jsonHelpersFallBackWhenATagIsMissingOrOfAnotherType() throws Exception {
        JSONObject json = new JSONObject("{\"nulo\": null, \"texto\": \"x\", \"uno\": 1, \"dos\": 2, \"lista\": [\"a\", \"b\"]}");
        // A null value and a missing tag both give an empty string, and the numeric getters give 0
        // for a text or missing tag.
        assertEquals("", UtilsJSON.getString("nulo", json));
        assertEquals("", UtilsJSON.getString("falta", json));
        assertEquals(0, UtilsJSON.getInt("texto", json));
        assertEquals(0.0, UtilsJSON.getDouble("falta", json), 0);
        assertFalse(UtilsJSON.getBoolean("texto", json));
        // getBooleanWithInt is true only for 1, so 2 gives false.
        assertTrue(UtilsJSON.getBooleanWithInt("uno", json));
        assertFalse(UtilsJSON.getBooleanWithInt("dos", json));
        assertArrayEquals(new String[]{"a", "b"}, UtilsJSON.getStringArray("lista", json));
        // A tag that is not an array gives an empty array, not null.
        assertEquals(0, UtilsJSON.getStringArray("texto", json).length);
    }
}
