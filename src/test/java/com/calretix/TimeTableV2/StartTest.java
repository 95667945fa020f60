/*
 * Robolectric tests for the database helper. They cover a fresh start at version 5, upgrades from
 * files at versions 1 to 4, adoption of memos that belong to no timetable, and the key/value
 * settings store with its apostrophe handling.
 */
package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /** Also the README's start command: the launcher intent opens the list screen. */
    @Test
    public void startCreatesDatabaseAndAdoptsMemosWithNoList() {
        MainActivity main = start();
        ListView list = main.findViewById(R.id.listView1);
        // Prints the started screen and its row count, serving as the README's start command.
        System.out.println("Started " + main.getLocalClassName() + ": " + list.getCount() + " timetables listed");
        assertEquals("5", rows("PRAGMA user_version").get(0));
        assertEquals(List.of("TimeTableConfig", "TimeTableDetail", "TimeTableList", "TimeTableMemo"),
                rows("SELECT name FROM sqlite_master WHERE name LIKE 'TimeTable%' ORDER BY name"));
        assertEquals(List.of(), rows("SELECT * FROM TimeTableList"));

        try (SQLiteDatabase db = db()) {
            db.execSQL("INSERT INTO TimeTableMemo (_id, title) VALUES (7, 'Math')");
            db.execSQL("INSERT INTO TimeTableDetail (pid, day, time, title) VALUES (7, 1, 1, 'Math')");
        }
        start();
        assertEquals(List.of("1|Time Table"), rows("SELECT _id, title FROM TimeTableList"));
        assertEquals(List.of("1"), rows("SELECT pid FROM TimeTableMemo"));
        assertEquals(List.of("1"), rows("SELECT ppid FROM TimeTableDetail"));
    }

    /** A database file of each older version is upgraded step by step, its data kept. */
    @Test
    public void upgradeFromEachOlderVersionKeepsData() {
        // Each old schema lacks what later versions added: TimeTableList appears only from version
        // 2, memo pid only from 3, and detail ppid in none. The upgrade must supply these and file
        // the Art memo under the new list 1.
        for (int version = 1; version <= 4; version++) {
            // Starting from a deleted file keeps each version independent. The folder must exist
            // before openOrCreateDatabase can create the file.
            app.deleteDatabase(MyDBHelper.dbNm);
            app.getDatabasePath(MyDBHelper.dbNm).getParentFile().mkdirs();
            try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MyDBHelper.dbNm), null)) {
                old.execSQL("CREATE TABLE TimeTableConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT)");
                old.execSQL("CREATE TABLE TimeTableMemo (_id INTEGER(10), " + (version >= 3 ? "pid INTEGER(10), " : "")
                        + "day INTEGER(2), sTime INTEGER(2), eTime INTEGER(2), fColor varchar(10), bColor varchar(10), size varchar(10), title varchar(500), dire varchar(1), memo text)");
                old.execSQL("CREATE TABLE TimeTableDetail (pid INTEGER(10), day INTEGER(2), time INTEGER(2), fColor varchar(10), bColor varchar(10), size varchar(10), title varchar(500), dire varchar(1), memo text)");
                if (version >= 2) old.execSQL("CREATE TABLE TimeTableList(_id INTEGER PRIMARY KEY AUTOINCREMENT, title varchar(3000), notes varchar(3000), html1 text, html2 text, regDt date, upDt date)");
                old.execSQL("INSERT INTO TimeTableConfig (key, data) VALUES ('k', 'v')");
                old.execSQL("INSERT INTO TimeTableMemo (_id, day, sTime, eTime, title) VALUES (3, 2, 4, 4, 'Art')");
                old.execSQL("INSERT INTO TimeTableDetail (pid, day, time, title) VALUES (3, 2, 4, 'Art')");
                // user_version is what the helper compares with dbVer to decide which upgrade
                // steps run.
                old.setVersion(version);
            }
            start();
            String from = "from version " + version;
            assertEquals(from, "5", rows("PRAGMA user_version").get(0));
            assertEquals(from, List.of("k|v"), rows("SELECT key, data FROM TimeTableConfig"));
            assertEquals(from, List.of("3|1|2|4|4|Art"), rows("SELECT _id, pid, day, sTime, eTime, title FROM TimeTableMemo"));
            assertEquals(from, List.of("3|1|2|4|Art"), rows("SELECT pid, ppid, day, time, title FROM TimeTableDetail"));
            assertEquals(from, List.of("1|Time Table"), rows("SELECT _id, title FROM TimeTableList"));
        }
    }

    @Test
    public void settingsStoreKeepsKeysAndValuesWithBackticks() {
        MyDBHelper helper = new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            assertNull(helper.getKeyData(db, "size"));
            helper.insertData(db, "size", "12");
            assertEquals("12", helper.getKeyData(db, "size"));
            helper.putKeyData(db, "it's", "Tom's");
            assertEquals("Tom`s", helper.getKeyData(db, "it's"));
            helper.putKeyData(db, "it's", "new");
            assertEquals("new", helper.getKeyData(db, "it`s"));
            assertEquals(List.of("it`s|new"), rows("SELECT key, data FROM TimeTableConfig WHERE key LIKE 'it%'"));
        }
    }
}
