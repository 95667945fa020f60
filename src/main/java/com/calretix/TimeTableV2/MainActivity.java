/*
 * Lists stored timetables, filters them by title and opens a chosen one or a new one in Content by
 * setting Common.pId. onCreate first moves older data under a list row with id 1, then wires the
 * search bar, the popup menu, the ad-consent and rating prompts, and builds the list. initJs
 * rebuilds the cursor and adapter, and it runs again whenever the window regains focus, so
 * returning from Content refreshes the list. A banner ad is loaded at most once, and only when
 * AdAdmob reports that ads may be requested; the lifecycle methods forward pause, resume and
 * destroy to it.
 */
package com.calretix.TimeTableV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Static helper and instance, shared across the class; onCreate and initJs each replace the
	 * helper.
	 */
	static MyDBHelper mDBHelper;
	static MainActivity mThis;
	SimpleCursorAdapter adapter ;

	Cursor cursor;
	EditText EditTextSearch;
	ImageView buttonNew;
	ImageView imageViewSearch;
	ImageButton ImageButtonSearch;
	ImageButton ImageButtonClose;
	LinearLayout LinearLayoutSearch;
	ImageView b_menu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		MainActivity.mThis = this;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		// Creates list row 1 titled "Time Table" only when memos without a pid exist and row 1 is
		// absent, so older data gets a parent and a fresh database gets nothing.
		String sql = ""
	    +"INSERT INTO TimeTableList (_id ,title) "
	    +" SELECT 1 , 'Time Table' FROM TimeTableMemo "
	    +" WHERE pid IS NULL "
	    +" AND NOT EXISTS ( SELECT 1 FROM TimeTableList WHERE _id = 1) LIMIT 1 ";
		db.execSQL(sql);

		// These updates must follow the insert: once pid is filled in, the insert's pid IS NULL
		// condition would find no rows.
		sql = "UPDATE TimeTableMemo SET pid = 1 WHERE pid IS NULL ";
		db.execSQL(sql);
		sql = "UPDATE TimeTableDetail SET ppid = 1 WHERE ppid IS NULL ";
		db.execSQL(sql);
		db.close();

		buttonNew = findViewById(R.id.buttonNew);
		buttonNew.setOnClickListener(v -> act_buttonNew());

		imageViewSearch = findViewById(R.id.imageViewSearch);
		imageViewSearch.setOnClickListener(v -> act_imageViewSearch());

		EditTextSearch = findViewById(R.id.EditTextSearch);
		EditTextSearch.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {    
				initJs();
				return true;        
			}        
			return false;    
		}); 

		ImageButtonSearch = findViewById(R.id.ImageButtonSearch);
		ImageButtonSearch.setOnClickListener(v -> act_ImageButtonSearch());

		ImageButtonClose = findViewById(R.id.ImageButtonClose);
		ImageButtonClose.setOnClickListener(v -> act_ImageButtonClose());

		LinearLayoutSearch = findViewById(R.id.LinearLayoutSearch);
		LinearLayoutSearch.setVisibility(View.GONE);
		
		b_menu = findViewById(R.id.b_menu);
		b_menu.setOnClickListener(v -> act_b_menu());

		mDBHelper.getWritableDatabase().close();
				
		AdAdmob.AdPrivacy(this);
		CRate.checkRate(this);

		initJs(); 

	}

	private String banner_id = "ca-app-pub-0000000000000000/0000000000";
	private boolean bannerLoaded = false;
	private AdView adView;
	/**
	 * Safe to call repeatedly: the flag stops a second load, and nothing loads until consent
	 * allows ad requests.
	 */
	public void afterLoadBanner() {
		if(bannerLoaded) return;
		if(!AdAdmob.canRequestAds()) return;
		AdAdmob.initAdmob(this);
		adView = AdAdmob.loadBanner(this, banner_id);
		bannerLoaded = true;
	}
	
	public void onPause() {
		AdAdmob.adPause(adView);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(adView);
	}
	
	@Override
	public void onDestroy() {
		AdAdmob.adDestroy(adView);
		super.onDestroy();
	}

	/**
	 * Hides the keyboard first; the try block covers the case where no view has focus and
	 * getCurrentFocus returns null.
	 */
	public void initJs() { 
		try{((InputMethodManager)mThis.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);}catch (Exception e) {}
		
		mDBHelper = new MyDBHelper(MainActivity.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		// Hyphens are removed from the search text, so "a-b" searches for "ab"; empty text gives
		// the pattern "%%", which matches every non-null title.
		String sWhere = EditTextSearch.getText().toString().replaceAll("-", "");
		if(sWhere.length()==0) sWhere = "";
		// The title is shown with newlines removed, spaces trimmed and the text shortened, under
		// the alias titlex that the adapter binds; the newest ids come first.
		String query = "SELECT _id , substr(trim(replace(title,'\n',''),' '), 0, 25) titlex FROM TimeTableList WHERE "
				+ " title like ? order by _id desc ";
		
		// The old cursor is closed before being replaced, because each refresh opens a new one.
		if (cursor != null) cursor.close();
		cursor = db.rawQuery( query, new String[] { "%" + sWhere + "%" });
		
		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[] { "titlex" },
				new int[] { android.R.id.text1 }, 0);

		ListView lv = findViewById(R.id.listView1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		db.close();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		if (hasFocus == true) {
			initJs();
		
		}
		super.onWindowFocusChanged(hasFocus);
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		cursor.moveToPosition(position);
		// Column 0 is _id; the list position maps straight to the cursor row, and Content reads
		// the selected id from Common.pId.
		Common.pId = cursor.getInt(0);
		Intent intent = new Intent(MainActivity.this, Content.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivityForResult(intent, 0);
	}

	private void act_ImageButtonClose() {
		try{((InputMethodManager)mThis.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);}catch (Exception e) {}
		EditTextSearch.setText("");
		LinearLayoutSearch.setVisibility(View.GONE);
		initJs();
	}

	private void act_ImageButtonSearch() {
		if (EditTextSearch.getText().length() > 0) initJs();
	}

	private void act_imageViewSearch() {
		LinearLayoutSearch.setVisibility(View.VISIBLE);
		EditTextSearch.requestFocus();
		InputMethodManager imeManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imeManager.showSoftInput(EditTextSearch, 0);
	}

	private void act_buttonNew() {
		// -1 tells the following screens to treat the entry as new rather than load a stored row.
		Common.pId = -1 ; 
		Intent intent = new Intent(MainActivity.this, Content.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivityForResult(intent, 0);
	}

	private void act_LinearLayoutSearch() {
	}

	private void act_b_menu() {
		PopupMenu popup = new PopupMenu(this, b_menu);
		getMenuInflater().inflate(R.menu.activity_main, popup.getMenu());
		// The privacy item is shown only when AdAdmob flags it as needed.
		popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
		popup.setOnMenuItemClickListener((MenuItem item) -> {clickMenu(item);return true;});
		popup.show();
	}

	public void clickMenu(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_app_apps: {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
			startActivity(intent);
			break;
		}
		case R.id.menu_app_privacy: {
			AdAdmob.presentForm(this);
			break;
		}}
	}

	public void visibleMenu() {
		b_menu.setVisibility(View.VISIBLE);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
