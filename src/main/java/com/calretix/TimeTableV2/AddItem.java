/*
 * Edits a single timetable item in a WebView and stores it in TimeTableMemo and TimeTableDetail.
 * Loading a.html triggers onPageFinished, which writes the editor markup and then calls initJs
 * with the item id. The Save, Cancel and Delete buttons run the page's function of the same name,
 * and the bridge object below is how the page reaches the database and ends the activity. Each
 * bridge call opens its own database handle and closes it before it returns.
 */
package com.calretix.TimeTableV2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * Editor for one timetable item. Its page is built by AddItemH and written into the WebView the
 * way Content writes ContentH's page. The "pID" extra is the memo's _id, or "-1" for a new item
 * in the open timetable (Common.pId).
 */
public class AddItem extends Activity {

    /**
     * Set in onCreate and used as the Context for the database helper.
     */
    static public AddItem mThis;

    WebView webView;

    String pID;

    ImageView buttonSave, buttonCancel, buttonDelete;

    MyDBHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_item);
        mThis = this;

        // Must be present: pID.equals is called below, so a missing extra throws
        // NullPointerException.
        pID = getIntent().getStringExtra("pID");
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        buttonSave = findViewById(R.id.buttonSave);
        // The buttons do not touch the database. They only run the page's handlers, and the page
        // reaches the bridge methods below.
        buttonSave.setOnClickListener(v -> webView.loadUrl("javascript:onSave();"));

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> webView.loadUrl("javascript:onCancel();"));

        buttonDelete = findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(v -> webView.loadUrl("javascript:onDelete();"));
        // Only an existing item can be deleted.
        if (!pID.equals("-1")) buttonDelete.setVisibility(View.VISIBLE);

        webView = findViewById(R.id.webView1);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The markup goes inside a double-quoted JavaScript string, so it must not contain
                // raw double quotes or line breaks. The markup is written first, then initJs
                // receives the id, so the page knows whether it is editing "-1" (new) or an
                // existing memo.
                webView.loadUrl("javascript:document.write(\"" + AddItemH.getH() + "\")");
                webView.loadUrl("javascript:initJs('" + pID + "');");
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be on for both the javascript: URLs and the window.android bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The page reaches this object as window.android.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public String getValuePId(String column, String pid) {
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                String value = mDBHelper.getKeyDataPId(db, column, pid);
                db.close();
                return value == null ? "" : value;
            }

            /**
             * Writes the memo, then one TimeTableDetail row per hour from sTime to eTime. Titles
             * travel inside single-quoted JavaScript strings, so apostrophes become backticks.
             */
            @JavascriptInterface
            public void onSave(String pid, String title, String day, String sTime, String eTime, String fColor, String bColor) {
                // Both new and existing items go through the same update; a new item first gets a
                // bare row. The detail rows are then deleted and rebuilt, so a moved item leaves
                // none of its old hours. Example: sTime "3" and eTime "5" write times 3, 4 and 5.
                // If sTime is greater than eTime, no detail rows are written. A non-numeric time
                // throws NumberFormatException.
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                String id = pid;
                if (pid.equals("-1")) {
                    // ifnull makes the first id 1 in an empty table (0 + 1). Otherwise the id is
                    // one past the highest.
                    Cursor cr9 = db.rawQuery("SELECT ifnull(max(_id), 0) + 1 FROM TimeTableMemo", null);
                    cr9.moveToNext();
                    id = cr9.getString(0);
                    cr9.close();
                    // Common.pId ties the memo to the open timetable; the detail rows carry it
                    // too, as ppid.
                    db.execSQL("insert into TimeTableMemo (_id, pid) values (?, ?)", new Object[] { id, Common.pId });
                }
                // The replacement happens before either table is written, so memo and detail
                // titles match.
                title = title.replaceAll("'", "`");
                db.execSQL("update TimeTableMemo set day = ?, sTime = ?, eTime = ?, fColor = ?, bColor = ?, title = ? where _id = ?",
                        new Object[] { day, sTime, eTime, fColor, bColor, title, id });
                db.execSQL("delete from TimeTableDetail where pid = ?", new Object[] { id });
                for (int time = Integer.parseInt(sTime); time <= Integer.parseInt(eTime); time++) {
                    db.execSQL("insert into TimeTableDetail (pid, ppid, day, time, fColor, bColor, title) values (?, ?, ?, ?, ?, ?, ?)",
                            new Object[] { id, Common.pId, day, time, fColor, bColor, title });
                }
                db.close();
                finish();
            }

            @JavascriptInterface
            public void onDelete(String pid) {
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                db.execSQL("delete from TimeTableMemo where _id = ?", new Object[] { pid });
                db.execSQL("delete from TimeTableDetail where pid = ?", new Object[] { pid });
                db.close();
                finish();
            }

            @JavascriptInterface
            public void onCancel() {
                finish();
            }

        }, "android");

        // onPageFinished fires only after this load completes.
        webView.loadUrl("file:///android_asset/a.html");
    }
}
