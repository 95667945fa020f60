/*
 * Edits one timetable's title and two rich-text HTML bodies, then writes them back to the
 * TimeTableList row selected by Common.pId. onCreate reads that row, or builds a dated default
 * title when pId is -1, and loads the same asset editor page into two WebViews. When each page
 * finishes loading, a main-thread handler pushes the stored HTML into it. Saving runs as a chain
 * across threads: the first page is asked for its HTML, its bridge callback stores html1 and posts
 * to a handler that asks the second page, and that page's callback stores html2, runs the UPDATE,
 * copies the values into Common and finishes. A picked image is inserted as an img tag into
 * whichever editor asked for it.
 */
package com.calretix.TimeTableV2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditTitle  extends Activity  implements AdapterView.OnItemClickListener {
	EditText editText1;
	WebView webView1;
	WebView webView2;
	ImageView buttonSave;
	ImageView buttonCancel;
	/**
	 * Cached row values start as empty strings, and nulls read from the database are replaced with
	 * "", so the later replaceAll and length calls never see null.
	 */
	String title = "" ; 
	String html1 = "" ; 
	String html2 = "" ; 
	MyDBHelper mDBHelper;
	private ValueCallback<Uri[]> mFilePathCallback;
	private int mYear1, mMonth1, mDay1;

	/**
	 * Static so the static handlers and the WebView clients can reach the activity; each onCreate
	 * overwrites it with the newest instance.
	 */
	public static EditTitle mThis ;

	/**
	 * The request code records which editor opened the picker, so onActivityResult knows which
	 * WebView gets the image.
	 */
	int PICK_IMAGE_REQUEST_1 = 51;
	int PICK_IMAGE_REQUEST_2 = 52;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_title);
		mThis = this ;
		// The loading indicator is hidden by initJSHandler1 and initJSHandler2 once a page has
		// loaded.
		CDialog.showLoading2(mThis);

		mDBHelper = new MyDBHelper(EditTitle.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		buttonSave = findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(v -> act_buttonSave());

		buttonCancel = findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(v -> act_buttonCancel());

		editText1 = findViewById(R.id.editText1);
		final Calendar cal = Calendar.getInstance();
		mYear1 = cal.get(Calendar.YEAR);
		mMonth1 = cal.get(Calendar.MONTH);
		mDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		// Calendar.MONTH is zero-based, hence the +1; on March 5 the default becomes "3/5 "
		// followed by the s5 string resource.
		String sTitleDefault =  (mMonth1 + 1) + "/" + (mDay1 )+" " +getResources().getString(R.string.s5) ;
		
		// A pId of -1 marks a new entry, so no row is read and html1 and html2 stay empty.
		if(Common.pId == -1 ) {
			editText1.setText(sTitleDefault);
		}else {
			String query = "SELECT _id , title,  html1, html2 FROM TimeTableList WHERE _id = "+Common.pId;
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery( query, null);
			if(cursor.moveToFirst()) {
				title = cursor.getString(cursor.getColumnIndex("title")); 
				html1 = cursor.getString(cursor.getColumnIndex("html1")); 
				html2 = cursor.getString(cursor.getColumnIndex("html2")); 
				if(title == null)title ="";
				if(html1 == null)html1 ="";
				if(html2 == null)html2 ="";
			}
			cursor.close();
			editText1.setText(title);
		}

		{
			webView1   = findViewById(R.id.webView1);
			webView1.setWebViewClient(new HelloWebViewClient1());
			webView1.setWebChromeClient(new WebChromeClient());
			webView1.setWillNotCacheDrawing(true);
			webView1.getSettings().setJavaScriptEnabled(true);
			webView1.getSettings().setUseWideViewPort(true);
			webView1.getSettings().setBuiltInZoomControls(true);
			webView1.getSettings().setLoadsImagesAutomatically(true);
			webView1.getSettings().setDomStorageEnabled(true);
			webView1.getSettings().setAllowFileAccess(true);
			// The page reaches getImage and getHTML1 through the object named "android"; webView2
			// registers its own object under the same name.
			webView1.addJavascriptInterface(new JavaScriptExtention1(), "android");
			webView1.loadUrl("file:///android_asset/editHtml.html");
		}		

		{
			webView2   = findViewById(R.id.webView2);
			webView2.setWebViewClient(new HelloWebViewClient2());
			webView2.setWebChromeClient(new WebChromeClient());
			webView2.setWillNotCacheDrawing(true);

			webView2.getSettings().setJavaScriptEnabled(true);
			webView2.getSettings().setUseWideViewPort(true);
			webView2.getSettings().setBuiltInZoomControls(true);
			webView2.getSettings().setLoadsImagesAutomatically(true);
			webView2.getSettings().setDomStorageEnabled(true);
			webView2.getSettings().setAllowFileAccess(true);
			webView2.addJavascriptInterface(new JavaScriptExtention2(), "android");
			webView2.loadUrl("file:///android_asset/editHtml.html");
		}

	}

	@Override    
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that returns a content Uri is handled; a cancelled pick or any
		// other request code is ignored.
		if ((requestCode == PICK_IMAGE_REQUEST_1 || requestCode == PICK_IMAGE_REQUEST_2) && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri selectedImageUri = data.getData();
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
				int iImageWidthSrc = photo.getWidth();
				int iImageHegihtSrc = photo.getHeight();
				int iImageHeigth = 150;
				// The inserted tag has a fixed height of 150 and a width kept in proportion; for a
				// 1200x800 image the scale is 0.1875, so the width is 225.
				float fImageScale = (float)iImageHeigth / iImageHegihtSrc;
				int iImageWidth = (int)(fImageScale * iImageWidthSrc);

				Bitmap photo2 = Bitmap.createScaledBitmap(photo, iImageWidthSrc , iImageHegihtSrc, true);
				// The file name comes from a second-resolution timestamp, e.g.
				// image_20240105_143210.jpg, in the app's external Pictures directory.
				final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
				final String imageFileName = "image_"+timeStamp + ".jpg";
				File pictureDirectory = new File( mThis.getExternalFilesDir( Environment.DIRECTORY_PICTURES) ,"" );
				pictureDirectory.mkdirs();
				
				File image = new File(pictureDirectory, imageFileName);
				try{
					FileOutputStream out = new FileOutputStream(image);
					photo2.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				}catch(Exception e){
					e.printStackTrace();
				}

				// The backslash-quote pairs let the src attribute sit inside the double-quoted
				// JavaScript string passed to insertHtmlAtCursor.
				String sImg = "<img width="+iImageWidth+" height="+iImageHeigth+" src=\\\"file://"+image.getAbsolutePath()+"\\\" onclick='setImage(this)' />" ;
				String sJS ="javascript:" +
						"insertHtmlAtCursor(\""+sImg+"\") ;" ;
                if(requestCode == PICK_IMAGE_REQUEST_1) webView1.loadUrl( sJS); 
				else webView2.loadUrl( sJS);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	private void act_buttonCancel() {
		finish();
	}

	private void act_buttonSave() {
		// The first step of the save chain: nothing is written until the page calls
		// android.getHTML1 with its content.
		webView1.evaluateJavascript("javascript:getHTML1();", null );
	}

    static class HelloWebViewClient1 extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Handing off through the static handler runs the injection on the main looper after
            // the page is ready.
            Message msg = EditTitle.initJSHandler1.obtainMessage();
            EditTitle.initJSHandler1.sendMessage(msg);
        }
    }
    static final Handler initJSHandler1 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
			CDialog.hideLoading();
			// When there is no stored HTML, the plain title becomes the first editor's content,
			// with newlines turned into line breaks; for example "Mon\nTue" becomes "Mon<br>Tue".
			if(EditTitle.mThis.html1 == null || EditTitle.mThis.html1.length() == 0) {
				EditTitle.mThis.html1 = EditTitle.mThis.title.replaceAll( "\n", "<br>");
			}
			
			// Backslashes, double quotes and line breaks are escaped so the stored HTML stays inside
			// the double-quoted JavaScript literal. For example, a"b is sent as a\"b.
			String sJS = "insertHtml(\""+EditTitle.mThis.html1.replaceAll("\\\\", "\\\\\\\\").replaceAll( "\"", "\\\\\"").replaceAll("\n", "\\\\n")+"\");" ;
			EditTitle.mThis.webView1.loadUrl( "javascript:"+sJS);
        }
    };

    /**
     * The bridge object for webView1; its methods are called from page JavaScript, which WebView
     * runs on a thread other than the UI thread.
     */
    final class JavaScriptExtention1 {
    	@JavascriptInterface
		public void getImage() {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE_REQUEST_1);
		}
    	@JavascriptInterface
		public void getHTML1(final String value ) {
    		// Storing html1 first means afterGetHtml2 later writes both bodies together.
    		EditTitle.this.html1 = value ;
			mThis.afterGetHtml1();
        }
    }

	public void afterGetHtml1() {
		// webView2 must be driven from the main thread, so the next step is posted to a
		// main-looper handler rather than called from the bridge thread.
		handlerGetHtml2.sendMessage(handlerGetHtml2.obtainMessage());
	}

	Handler handlerGetHtml2 = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			webView2.evaluateJavascript("javascript:getHTML2();", null );
		}
	};

   

    static class HelloWebViewClient2 extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Message msg = EditTitle.initJSHandler2.obtainMessage();
            EditTitle.initJSHandler2.sendMessage(msg);
        }
    }

    static final Handler initJSHandler2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
			CDialog.hideLoading();
			// Applies the same escaping as the first editor; html2 has no fallback, so an empty
			// body injects an empty string.
			String sJS = "insertHtml(\""+EditTitle.mThis.html2.replaceAll("\\\\", "\\\\\\\\").replaceAll( "\"", "\\\\\"").replaceAll("\n", "\\\\n")+"\");" ;
			EditTitle.mThis.webView2.loadUrl( "javascript:"+sJS);
        }
    };
    
    final class JavaScriptExtention2 {
    	@JavascriptInterface
		public void getImage() {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE_REQUEST_2);
		}
    	@JavascriptInterface
		public void getHTML2(final String value ) {
    		// The final step of the save chain, reached only after getHTML1 has already set html1.
    		EditTitle.this.html2 = value ;
    		mThis.afterGetHtml2();
        }
    }
	
    
	public void afterGetHtml2() {
		// Reads the title at save time, so edits made after the row was loaded are kept.
		String title = editText1.getText().toString();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		String sql = "update  TimeTableList "
				+" set "
				+" title = ? "
				+" , html1 = ? "
				+" , html2 = ? "
				+" where _id ="+Common.pId+";"; 
		// Single quotes in the title are stored as backticks, while html1 and html2 are bound
		// unchanged.
		db.execSQL(sql, new Object[] { title.replaceAll("'", "`"), html1, html2 });
		db.close();
		// Publishing the saved values through Common lets the screen that opened this one read
		// them after finish.
		Common.sTitle =  title;
		Common.resultHtml1 =  html1;
		Common.resultHtml2 =  html2;
		finish();
	}
    
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
