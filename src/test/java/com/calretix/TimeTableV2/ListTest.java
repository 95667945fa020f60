/*
 * Robolectric tests for the list screen, MainActivity. They cover the title list order and
 * shortening, the search bar, the popup menu, consent with banners, and the launches at which a
 * review is requested. List rows are inserted directly with SQL, and what is shown is read back
 * from the ListView's cursors.
 */
package com.calretix.TimeTableV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

public class ListTest extends AppTestBase {

    /**
     * Titles go straight into TimeTableList, so their AUTOINCREMENT ids follow argument order.
     */
    void addLists(String... titles) {
        try (SQLiteDatabase db = db()) {
            for (String title : titles) db.execSQL("INSERT INTO TimeTableList (title) VALUES (?)", new Object[] { title });
        }
    }

    static List<String> shown(MainActivity main) {
        ListView list = main.findViewById(R.id.listView1);
        List<String> titles = new ArrayList<>();
        // Column 1 of each row's cursor holds the title as displayed, after shortening.
        for (int i = 0; i < list.getCount(); i++) titles.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        return titles;
    }

    @Test
    public void listShowsTitlesNewestFirstWithoutNewlinesShortened() {
        addLists("Spring", "Week\nA", "A title that is longer than twenty-four");
        // The newest row comes first, newlines are removed, and long titles are cut to 24
        // characters: "A title that is longer t" is exactly 24.
        assertEquals(List.of("A title that is longer t", "WeekA", "Spring"), shown(start()));
    }

    @Test
    public void searchFiltersByTitleWithoutHyphensAndCloseListsAll() {
        addLists("Math-A", "Mathematics", "Science");
        MainActivity main = start();
        assertEquals(View.GONE, main.LinearLayoutSearch.getVisibility());
        main.findViewById(R.id.imageViewSearch).performClick();
        assertEquals(View.VISIBLE, main.LinearLayoutSearch.getVisibility());

        // The hyphen in the query is dropped, so "Ma-th" finds both titles starting with Math. The
        // keyboard's search action and the search button both run the search.
        main.EditTextSearch.setText("Ma-th");
        main.EditTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Mathematics", "Math-A"), shown(main));
        main.EditTextSearch.setText("Sci");
        main.findViewById(R.id.ImageButtonSearch).performClick();
        assertEquals(List.of("Science"), shown(main));
        main.EditTextSearch.setText("");
        main.findViewById(R.id.ImageButtonSearch).performClick();
        // An empty query leaves the previous result in place instead of listing everything.
        assertEquals("empty text is ignored", List.of("Science"), shown(main));

        main.EditTextSearch.setText("Sci");
        // Close clears the text, hides the bar and restores the full list.
        main.findViewById(R.id.ImageButtonClose).performClick();
        assertEquals("", main.EditTextSearch.getText().toString());
        assertEquals(View.GONE, main.LinearLayoutSearch.getVisibility());
        assertEquals(List.of("Science", "Mathematics", "Math-A"), shown(main));
    }

    @Test
    public void menuOpensStorePageAndPrivacyForm() {
        MainActivity main = start();
        main.findViewById(R.id.b_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // In the test environment consent requires privacy options, so the menu item is visible.
        assertTrue(popup.getMenu().findItem(R.id.menu_app_privacy).isVisible());
        PopupMenu.OnMenuItemClickListener click = shadowOf(popup).getOnMenuItemClickListener();

        click.onMenuItemClick(popup.getMenu().findItem(R.id.menu_app_apps));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        // The privacy form is observed only through log lines tagged UMP.
        click.onMenuItemClick(popup.getMenu().findItem(R.id.menu_app_privacy));
        assertTrue(ShadowLog.getLogsForTag("UMP").stream().anyMatch(l -> l.msg.equals("privacy options form shown")));
    }

    /**
     * Counts only AdView children of the adLayout slot.
     */
    static int banners(android.app.Activity activity) {
        LinearLayout slot = activity.findViewById(R.id.adLayout);
        int banners = 0;
        for (int i = 0; i < slot.getChildCount(); i++) if (slot.getChildAt(i) instanceof AdView) banners++;
        return banners;
    }

    @Test
    public void consentShowsMenuThenOneBannerOnEachScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(ShadowLog.getLogsForTag("UMP").stream().anyMatch(l -> l.msg.equals("consent form shown")));
        assertEquals(View.VISIBLE, list.get().b_menu.getVisibility());
        assertEquals(1, banners(list.get()));

        list.get().findViewById(R.id.buttonNew).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<Content> timetable = Robolectric.buildActivity(Content.class, next).setup();
        assertEquals(1, banners(timetable.get()));
        // Running the full lifecycle passes the banners through pause, resume and destroy; the
        // test fails only if one of these throws.
        timetable.pause().resume().pause().stop().destroy();
        list.pause().resume().pause().stop().destroy();
    }

    @Test
    public void reviewIsAskedAtLaunchThreeThenEveryTwentieth() {
        List<Integer> asked = new ArrayList<>();
        for (int launch = 1; launch <= 41; launch++) {
            int before = ShadowLog.getLogsForTag("PlayCore").size();
            if (launch <= 3) start();
            else CRate.checkRate(MainActivity.mThis);
            if (ShadowLog.getLogsForTag("PlayCore").size() > before) asked.add(launch);
        }
        assertEquals(List.of(3, 20, 40), asked);
    }
}
