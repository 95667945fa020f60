/*
 * Robolectric tests for the timetable screen, Content. They cover default titles for new
 * timetables, opening one from the list, the grid HTML and rowSpan calls captured by pageLoad,
 * deleting after confirmation, sharing and printing behind the loading dialog, and leaving screens
 * without changes. Items and lists are set up through the screens or direct SQL, and results are
 * read back from the database.
 */
package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class TimetableTest extends AppTestBase {

    @Test
    public void newTimetableGetsTodaysTitleWithCountSuffix() {
        Calendar today = Calendar.getInstance();
        String title = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + " Time Table";
        for (String expected : List.of(title, title + "-1", title + "-2")) {
            Content content = newTimetable();
            assertEquals(expected, Content.TextViewTitle.getText().toString());
            assertEquals(List.of(expected), rows("SELECT title FROM TimeTableList WHERE _id = " + Common.pId));
            content.finish();
        }
        assertEquals(3, rows("SELECT * FROM TimeTableList").size());
    }

    @Test
    public void tappingListRowOpensItsTitleHeaderAndFooter() {
        try (SQLiteDatabase db = db()) {
            db.execSQL("INSERT INTO TimeTableList (title, html1, html2) VALUES ('Week A', '<b class=\"h\">Head</b>', 'Foot')");
            db.execSQL("INSERT INTO TimeTableList (title) VALUES ('Week B')");
        }
        MainActivity main = start();
        ListView list = main.findViewById(R.id.listView1);
        // The list shows the newest first, so position 1 is "Week A", the first inserted.
        list.performItemClick(null, 1, 0);
        Content content = follow(main, Content.class);
        assertEquals("Week A", Content.TextViewTitle.getText().toString());
        String page = pageLoad(content).get(0);
        assertTrue(page.startsWith("javascript:document.write(\""));
        // The header goes in a div of class top with its quotes backslash-escaped; the footer goes
        // in a div of class bottom.
        assertTrue(page.contains("<div  class=top ><b class=\\\"h\\\">Head</b></div>"));
        assertTrue(page.contains("<div class=bottom>Foot</div>"));
    }

    @Test
    public void gridShowsDayColumnsAndHourRowsOrTheHintWhenEmpty() throws Exception {
        Content content = newTimetable();
        // With no items the page carries the two hint strings, and only the page and a table of
        // just the Time header are loaded.
        List<String> empty = pageLoad(content);
        assertTrue(empty.get(0).contains(content.getString(R.string.s102)));
        assertTrue(empty.get(0).contains(content.getString(R.string.s104)));
        assertEquals(2, empty.size());
        assertTrue(empty.get(1).endsWith(">Time</td></tr></table>');"));

        addItem(content, "Math", "1", "1", "2");
        addItem(content, "Art", "3", "2", "2");
        List<String> urls = pageLoad(content);
        String table = urls.get(1);
        assertTrue(table.startsWith("javascript:initJs('<table"));
        // Columns run up to the last day used: day 3 is Wed, so Thu is absent. Rows run up to the
        // last hour used, 2, so no td3_ cell exists.
        for (String header : List.of(">Time<", ">Mon<", ">Tue<", ">Wed<")) assertTrue(header, table.contains(header));
        assertFalse(table.contains(">Thu<"));
        assertTrue(table.contains("<td id=td1_1 onclick=onEdit(1) bgcolor=#FFC000 align=center style=word-wrap:break-word;word-break:break-all;><font color=#FF0000>Math</font></td>"));
        assertTrue(table.contains("<td id=td2_1 onclick=onEdit(1) "));
        assertTrue(table.contains("<td id=td2_3 onclick=onEdit(2) "));
        // Empty cells get no onclick and hold &nbsp;.
        assertTrue(table.contains("<td id=td1_3 align=center >&nbsp;</td>"));
        assertFalse(table.contains("td3_"));
        // After the table comes one rowSpan call per day column, 1 to 3.
        assertEquals(List.of("javascript:rowSpan(1); ", "javascript:rowSpan(2); ", "javascript:rowSpan(3); "), urls.subList(2, 5));
    }

    @Test
    public void deleteTimetableAfterConfirmRemovesItAndItsItems() throws Exception {
        Content content = newTimetable();
        addItem(content, "Math", "1", "1", "2");
        // Kept before deletion so the list row can be looked up by id afterwards.
        int kept = Common.pId;
        content.findViewById(R.id.button1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(content.getString(R.string.s101), shadowOf(confirm).getMessage().toString());
        // Only the positive button of the s101 confirmation deletes. It removes the list row, its
        // memos and their hour rows, and closes the screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(content.isFinishing());
        assertEquals(List.of(), rows("SELECT * FROM TimeTableList WHERE _id = " + kept));
        assertEquals(List.of(), rows("SELECT * FROM TimeTableMemo"));
        assertEquals(List.of(), rows("SELECT * FROM TimeTableDetail"));
    }

    @Test
    public void shareSendsThePageAsPngFromTheFileProvider() throws Exception {
        Content content = newTimetable();
        // pageLoad swaps in the 300 by 200 Recorder, giving the share code a page of that size to
        // draw.
        pageLoad(content);
        content.findViewById(R.id.buttonShare).performClick();
        assertTrue(CDialog.dialog.isShowing());
        // The sleep gives any off-thread work time to post its result, and idling the looper then
        // runs it and clears the dialog.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, CDialog.dialog);

        Intent chooser = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // The picture is a .png in the cache directory, offered as a content URI from the app's
        // FileProvider authority inside a chooser.
        assertEquals("com.calretix.TimeTableV2.provider", picture.getAuthority());
        File png = new File(content.getCacheDir(), picture.getLastPathSegment());
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
    }

    @Test
    public void printHandsThePageToThePrintManagerBehindTheLoadingDialog() throws Exception {
        Content content = newTimetable();
        content.findViewById(R.id.buttonPrint).performClick();
        assertTrue(CDialog.dialog.isShowing());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, CDialog.dialog);
        // Printing is confirmed only by a PrintManager log line that mentions print.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(l -> l.msg.contains("print")));
    }

    @Test
    public void backAndCancelCloseTheirScreensChangingNothing() {
        Content content = newTimetable();
        List<String> before = rows("SELECT * FROM TimeTableList");
        content.findViewById(R.id.imageViewEdit).performClick();
        EditTitle editor = follow(content, EditTitle.class);
        // Cancel discards the edited title, and Back closes the timetable, so TimeTableList is
        // unchanged.
        editor.editText1.setText("Changed");
        editor.findViewById(R.id.buttonCancel).performClick();
        assertTrue(editor.isFinishing());
        content.findViewById(R.id.buttonBack).performClick();
        assertTrue(content.isFinishing());
        assertEquals(before, rows("SELECT * FROM TimeTableList"));
    }
}
