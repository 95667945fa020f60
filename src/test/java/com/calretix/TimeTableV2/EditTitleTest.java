/*
 * Robolectric tests for the title editor, which holds header and footer HTML in two WebViews,
 * webView1 and webView2. The tests finish both pages by hand, play the page's side of Save and of
 * picture picking through the bridge, and check TimeTableList and what the timetable screen shows
 * afterwards.
 */
package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class EditTitleTest extends AppTestBase {

    @Test
    public void saveRelaysHeaderThenFooterAndUpdatesTheTimetable() throws Exception {
        Content content = newTimetable();
        String title = Content.TextViewTitle.getText().toString();
        content.findViewById(R.id.imageViewEdit).performClick();
        EditTitle editor = follow(content, EditTitle.class);
        // The loading dialog stays up while the editor pages load and is cleared only after both
        // have finished and the looper has run.
        assertTrue(CDialog.dialog.isShowing());
        shadowOf(editor.webView1).getWebViewClient().onPageFinished(editor.webView1, "file:///android_asset/editHtml.html");
        shadowOf(editor.webView2).getWebViewClient().onPageFinished(editor.webView2, "file:///android_asset/editHtml.html");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, CDialog.dialog);
        assertEquals(title, editor.editText1.getText().toString());
        // For a timetable just created, the header editor starts with the title text and the
        // footer starts empty.
        assertEquals("javascript:insertHtml(\"" + title + "\");", shadowOf(editor.webView1).getLastLoadedUrl());
        assertEquals("javascript:insertHtml(\"\");", shadowOf(editor.webView2).getLastLoadedUrl());

        editor.editText1.setText("Week B");
        editor.findViewById(R.id.buttonSave).performClick();
        // Save writes nothing yet: it asks the header page for its HTML, and only that answer
        // leads to the footer request. The header is always fetched before the footer.
        assertEquals("javascript:getHTML1();", shadowOf(editor.webView1).getLastEvaluatedJavascript());
        page(editor.webView1, "getHTML1", "<p class=\"h\">Head</p>");
        assertEquals("javascript:getHTML2();", shadowOf(editor.webView2).getLastEvaluatedJavascript());
        page(editor.webView2, "getHTML2", "<p>Foot</p>");
        // The footer's answer is the step that stores all three values and closes the editor.
        assertTrue(editor.isFinishing());
        assertEquals(List.of("Week B|<p class=\"h\">Head</p>|<p>Foot</p>"),
                rows("SELECT title, html1, html2 FROM TimeTableList WHERE _id = " + Common.pId));

        // Regaining focus is how the timetable screen picks up the new title. In document.write
        // the header's quotes appear backslash-escaped.
        content.onWindowFocusChanged(true);
        assertEquals("Week B", Content.TextViewTitle.getText().toString());
        assertTrue(pageLoad(content).get(0).contains("<p class=\\\"h\\\">Head</p>"));
    }

    @Test
    public void editorWithNoStoredRowShowsTodaysTitleAndLoadsBothPages() {
        // -1 matches no stored row, so the title falls back to month/day plus " Time Table".
        // Calendar.MONTH counts from 0, so March 5 gives "3/5 Time Table".
        Common.pId = -1;
        EditTitle editor = Robolectric.buildActivity(EditTitle.class).setup().get();
        Calendar today = Calendar.getInstance();
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + " Time Table", editor.editText1.getText().toString());
        shadowOf(editor.webView1).getWebViewClient().onPageFinished(editor.webView1, "file:///android_asset/editHtml.html");
        shadowOf(editor.webView2).getWebViewClient().onPageFinished(editor.webView2, "file:///android_asset/editHtml.html");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:insertHtml(\"\");", shadowOf(editor.webView1).getLastLoadedUrl());
        assertEquals("javascript:insertHtml(\"\");", shadowOf(editor.webView2).getLastLoadedUrl());
    }

    @Test
    public void pickedPictureIsSavedAndInsertedIntoTheEditorThatAsked() throws Exception {
        Content content = newTimetable();
        content.findViewById(R.id.imageViewEdit).performClick();
        EditTitle editor = follow(content, EditTitle.class);
        File pictures = editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (WebView asking : List.of(editor.webView2, editor.webView1)) {
            page(asking, "getImage");
            ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            File[] saved = pictures.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
            assertEquals("javascript:insertHtmlAtCursor(\"<img width=150 height=150 src=\\\"file://" + saved[0].getAbsolutePath()
                    + "\\\" onclick='setImage(this)' />\") ;", shadowOf(asking).getLastLoadedUrl());
            saved[0].delete();
        }
    }
}
