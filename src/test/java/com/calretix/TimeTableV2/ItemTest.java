/*
 * Robolectric tests for adding, editing and deleting timetable items. Items are added from the
 * timetable screen, opened by calling the grid's onEdit bridge method, and saved or deleted
 * through AddItem's bridge. Each test checks the TimeTableMemo and TimeTableDetail rows and the
 * grid HTML that pageLoad captures.
 */
package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.List;

import org.junit.Test;

public class ItemTest extends AppTestBase {

    @Test
    public void addItemWritesMemoAndOneDetailPerHourShownInTheGrid() throws Exception {
        Content content = newTimetable();
        content.findViewById(R.id.button0).performClick();
        AddItem item = follow(content, AddItem.class);
        // A new item ("-1") keeps the delete button hidden.
        assertEquals(View.GONE, item.buttonDelete.getVisibility());
        shadowOf(item.webView).getWebViewClient().onPageFinished(item.webView, "file:///android_asset/a.html");
        assertEquals("javascript:initJs('-1');", shadowOf(item.webView).getLastLoadedUrl());
        item.findViewById(R.id.buttonSave).performClick();
        assertEquals("javascript:onSave();", shadowOf(item.webView).getLastLoadedUrl());

        // Day 2, hours 3 to 5, becomes memo _id 1, as the first in the table. The apostrophe is
        // stored as a backtick, and there is one detail row per hour: 3, 4 and 5.
        page(item.webView, "onSave", "-1", "Tom's class", "2", "3", "5", "#0000B7", "#FFEA00");
        assertTrue(item.isFinishing());
        assertEquals(List.of("1|" + Common.pId + "|2|3|5|#0000B7|#FFEA00|Tom`s class"),
                rows("SELECT _id, pid, day, sTime, eTime, fColor, bColor, title FROM TimeTableMemo"));
        assertEquals(List.of("1|" + Common.pId + "|2|3|Tom`s class", "1|" + Common.pId + "|2|4|Tom`s class", "1|" + Common.pId + "|2|5|Tom`s class"),
                rows("SELECT pid, ppid, day, time, title FROM TimeTableDetail ORDER BY time"));
        // Entry 1 is the table URL. Cell ids read td<hour>_<day>, so td4_2 is hour 4 on day 2; it
        // carries the item's colours and onEdit with the memo id.
        assertTrue(pageLoad(content).get(1).contains("<td id=td4_2 onclick=onEdit(1) bgcolor=#FFEA00 align=center style=word-wrap:break-word;word-break:break-all;><font color=#0000B7>Tom`s class</font></td>"));
    }

    /**
     * Math (day 1, hours 1 to 2) gets _id 1 and Art (day 3, hour 2) gets _id 2.
     */
    Content timetableWithMathAndArt() throws Exception {
        Content content = newTimetable();
        addItem(content, "Math", "1", "1", "2");
        addItem(content, "Art", "3", "2", "2");
        return content;
    }

    /** Taps the grid cell of item {@code pid}, as the page's onEdit does, and opens its editor. */
    AddItem edit(Content content, String pid) throws Exception {
        page(content.findViewById(R.id.webView1), "onEdit", pid);
        return follow(content, AddItem.class);
    }

    @Test
    public void editItemFillsItsFieldsAndSavingMovesIt() throws Exception {
        Content content = timetableWithMathAndArt();
        AddItem item = edit(content, "1");
        assertEquals(View.VISIBLE, item.buttonDelete.getVisibility());
        // getValuePId reads single memo columns as strings; an id with no row yields "".
        assertEquals("Math", page(item.webView, "getValuePId", "title", "1"));
        assertEquals("1", page(item.webView, "getValuePId", "day", "1"));
        assertEquals("2", page(item.webView, "getValuePId", "eTime", "1"));
        assertEquals("#FFC000", page(item.webView, "getValuePId", "bColor", "1"));
        assertEquals("", page(item.webView, "getValuePId", "title", "9"));

        // Moving Math to day 5, hour 7 replaces its two old hour rows with one. Its old cell td1_1
        // loses its onclick, while Art is untouched.
        page(item.webView, "onSave", "1", "Math", "5", "7", "7", "#000000", "#FFFFFF");
        assertEquals(List.of("1|5|7|7|Math", "2|3|2|2|Art"), rows("SELECT _id, day, sTime, eTime, title FROM TimeTableMemo ORDER BY _id"));
        assertEquals(List.of("1|5|7", "2|3|2"), rows("SELECT pid, day, time FROM TimeTableDetail ORDER BY pid"));
        String table = pageLoad(content).get(1);
        assertTrue(table.contains("<td id=td7_5 onclick=onEdit(1) "));
        assertFalse(table.contains("<td id=td1_1 onclick"));
    }

    @Test
    public void deleteItemRemovesItFromTheGrid() throws Exception {
        Content content = timetableWithMathAndArt();
        AddItem item = edit(content, "1");
        // Deleting removes both the memo and its hour rows, leaving only Art, with id 2, in the
        // grid.
        page(item.webView, "onDelete", "1");
        assertTrue(item.isFinishing());
        assertEquals(List.of("2"), rows("SELECT _id FROM TimeTableMemo"));
        assertEquals(List.of("2"), rows("SELECT pid FROM TimeTableDetail"));
        String table = pageLoad(content).get(1);
        assertFalse(table.contains("onEdit(1)"));
        assertTrue(table.contains("onEdit(2)"));
    }
}
