package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does and plays the pages' part: JavaScript does not run here, so a
 * test calls the object that a page reaches as window.android, and reads the URLs loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    /** The list screen, started from the manifest's launcher intent. */
    MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The activity that {@code from} started last, built from its intent. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A new timetable, opened from the list screen's New button. */
    Content newTimetable() {
        MainActivity main = start();
        main.findViewById(R.id.buttonNew).performClick();
        return follow(main, Content.class);
    }

    /** Adds an item from the timetable screen, as AddItem's page saves it. */
    void addItem(Content content, String title, String day, String sTime, String eTime) throws Exception {
        content.findViewById(R.id.button0).performClick();
        AddItem item = follow(content, AddItem.class);
        page(item.webView, "onSave", "-1", title, day, sTime, eTime, "#FF0000", "#FFC000");
    }

    /** Calls a method of the object that the page in {@code view} reaches as window.android. */
    static Object page(WebView view, String method, String... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        Object answer = call.invoke(bridge, (Object[]) args);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** The javascript: URLs that the timetable screen loads once its blank page has finished. */
    static List<String> pageLoad(Content content) {
        WebView shown = content.findViewById(R.id.webView1);
        Recorder recorder = new Recorder(content);
        Content.webView = recorder;
        shadowOf(shown).getWebViewClient().onPageFinished(shown, "file:///android_asset/a.html");
        ShadowLooper.idleMainLooper();
        return recorder.urls;
    }

    /** A WebView that keeps every URL it is given and has a laid-out page of 300 by 200. */
    static class Recorder extends WebView {
        final List<String> urls = new ArrayList<>();

        Recorder(Context context) {
            super(context);
            setRight(300);
        }

        @Override
        public void loadUrl(String url) {
            urls.add(url);
        }

        @Override
        public int getContentHeight() {
            return 200;
        }

        @Override
        public float getScale() {
            return 1f;
        }
    }

    SQLiteDatabase db() {
        return new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
    }

    /** The rows of a query, each row's columns joined by "|". */
    List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }
}
