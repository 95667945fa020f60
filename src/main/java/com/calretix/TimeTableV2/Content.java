/*
 * Shows one stored timetable in a WebView and lets the user edit, delete, print or share it.
 * onCreate either inserts a new TimeTableList row (when Common.pId is -1) or uses the existing
 * one, then copies its title and two HTML fragments into Common. Loading the asset page fires
 * HelloWebViewClient.onPageFinished, which writes the page from ContentH.getH and posts to
 * handler0; getTimeList then builds the grid from TimeTableDetail and hands it to the page's
 * JavaScript. JavaScript bridge calls, print and share all reach the views through Handlers on the
 * main looper. Static fields hold the current instance's views so the static methods can act
 * without an instance.
 */
package com.calretix.TimeTableV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Content extends Activity {
    
    /**
     * Set in onCreate and used by goUrl, setDClick and setDDClick; only setDClick returns early
     * when it is null.
     */
    static public WebView webView;
    
    /**
     * Latest created instance; ContentH.getH reads string resources through it, so onCreate must
     * have run before a page is built.
     */
    static public Content mThis;
    /**
     * Pid text received from the page's onEdit, kept here until handler runs on the main thread
     * and copies it into the AddItem intent.
     */
    String spid = "";

    private AdView adView;

    private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // admob Banner

    ImageView  btn0, btn1;

    ImageView buttonShare, buttonPrint, buttonBack, imageViewEdit;
    static TextView TextViewTitle;

    /**
     * Static so the delete dialog and getTimeList can open the database again after onCreate has
     * closed it.
     */
    static MyDBHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the WebView draw the whole document, not only the visible part, for capture
        WebView.enableSlowWholeDocumentDraw();

        setContentView(R.layout.content);
        // Assigned before the database helper, the Handlers and ContentH need an instance.
        mThis = this;



        buttonShare =  findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(v -> act_buttonShare() );

        buttonPrint =  findViewById(R.id.buttonPrint);
        buttonPrint.setOnClickListener(v -> act_buttonPrint() );

        buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(v -> act_buttonBack() );

        imageViewEdit = findViewById(R.id.imageViewEdit);
        imageViewEdit.setOnClickListener( v -> act_imageViewEdit() );

        TextViewTitle = findViewById(R.id.TextViewTitle);



        btn0 = findViewById(R.id.button0);
        btn0.setOnClickListener(v -> act_button0()  );

        btn1 = findViewById(R.id.button1);
        btn1.setOnClickListener(v -> act_button1()   );


        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db =  mDBHelper.getWritableDatabase();

        // A pId of -1 means no timetable is chosen yet, so a new row is created and becomes the
        // current one.
        if ( Common.pId == -1 ){

            Calendar cal = Calendar.getInstance();
            // Month is zero-based, so on March 5 this gives "3/5 " plus the app name; single
            // quotes become backticks because the title is spliced into SQL text.
            String strTitle = ( cal.get(Calendar.MONTH) +1 )  + "/"  +  cal.get(Calendar.DAY_OF_MONTH)  +  " " + getResources().getString(R.string.app_name).replaceAll("'", "`") ;

            // Counts titles starting with that text: with none the title stays "3/5 Name", with
            // two existing it becomes "3/5 Name-2".
            Cursor cr9 = db.rawQuery("SELECT count(1)  cnt  FROM TimeTableList WHERE title like '" + strTitle + "%'" , null);

            if( cr9.moveToNext() ){
                int cnt = cr9.getInt(0);
                if( cnt == 0){
                    Common.sTitle  = strTitle;
                }else{
                    Common.sTitle  = strTitle + "-" + cnt;
                }
            }else{
                Common.sTitle  = strTitle  ;
            }
            cr9.close();

            // The same millisecond timestamp is stored as both regDt and upDt.
            Date date = new Date();
            db.execSQL( "insert into  TimeTableList  (title,  regDt, upDt)  values  ( '"  + (Common.sTitle).replaceAll("'", "`")  + "','" +  date.getTime() + "','"+ date.getTime() +"')  ;"  );

            // Relies on the row just inserted having the largest _id.
            cr9 = db.rawQuery("SELECT max(_id) maxid FROM TimeTableList ", null);
            if( cr9.moveToNext() ){
                Common.pId  = cr9.getInt(0);
            }
            cr9.close();

        }

        // At most one row matches an _id; the loop keeps the values of the last row read.
        Cursor cr9 = db.rawQuery("select * from TimeTableList where _id = " + Common.pId, null);
        while(cr9.moveToNext()) {
            Common.sTitle = cr9.getString( cr9.getColumnIndexOrThrow("title") );
            Common.resultHtml1 = cr9.getString( cr9.getColumnIndexOrThrow("html1") );
            Common.resultHtml2 = cr9.getString( cr9.getColumnIndexOrThrow("html2") );
        }
        cr9.close();

        db.close();

        // Null columns become empty strings because ContentH.getH calls replaceAll on both
        // fragments.
        if(Common.resultHtml1 == null ) Common.resultHtml1 = "";
        if(Common.resultHtml2 == null ) Common.resultHtml2 = "";

        TextViewTitle.setText(Common.sTitle);
        webView = findViewById(R.id.webView1); 
        webView.setWebViewClient(new HelloWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWillNotCacheDrawing(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // The bridge name "android" is what the page script calls as window.android.
        webView.addJavascriptInterface(new Object(){

            // Bridge methods run on a WebView background thread, so this only stores the pid and
            // posts to handler for the main thread.
            @JavascriptInterface
            public void onEdit( String pid ){
                spid = pid;
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }

            @JavascriptInterface
            public void goParams( String paras ){
            }

        }, "android");


        webView.setDrawingCacheEnabled(true);
        // Starts the load; the grid is filled later, once onPageFinished has run.
        goUrl();

        adView = AdAdmob.loadBanner( this , banner_id);

    }

    /**
     * Posted from onPageFinished so getTimeList runs after that callback returns and the page
     * defines initJs and rowSpan.
     */
    final Handler handler0 = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            getTimeList();
        }
    };

    /**
     * Opens AddItem for the tapped cell's pid; SINGLE_TOP and CLEAR_TOP reuse an AddItem already
     * in the task and remove activities above it.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Intent intent=new Intent( mThis, AddItem.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP   );
            intent.putExtra("pID", ""+spid );
            startActivity(intent);
        }
    };


    /**
     * Prints the WebView's current content as an A4 job with no margins, then hides the loading
     * dialog that goPrint showed.
     */
    final Handler handlerPrint = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            PrintManager printManager=(PrintManager)  Content.this.getSystemService( PRINT_SERVICE);
            String jobName =  Content.this.getString(R.string.app_name) + " Document";
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
            printManager.print(jobName, printAdapter, builder.build());

            CDialog.hideLoading();
        }
    };

    /**
     * The task fires once, after 100 ms, on the Timer's own thread, and then ends that thread.
     * All view work is therefore handed to handlerPrint on the main looper.
     */
    public void goPrint( ) {
        // Shown here and hidden by handlerPrint once the print job has been handed to
        // PrintManager.
        CDialog.showLoading( mThis );
        final Timer nTimer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handlerPrint.obtainMessage();
                    handlerPrint.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Cancelling from inside the task ends the Timer thread after this single run.
                nTimer.cancel();
            }
        };

        nTimer.schedule(task, 100);
    }

    /**
     * Renders the whole scaled page into a PNG in the cache directory and shares it: content
     * height 2000 at scale 1.5 gives a 3000-pixel-tall bitmap, and enableSlowWholeDocumentDraw in
     * onCreate lets off-screen parts draw into it.
     */
    final Handler handlerShare = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            float scale = webView.getScale(); //Get the zoom ratio of webview
            int webViewHeight = (int)(webView.getContentHeight() * scale); //Get the height of webview after adding zoom ratio
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webViewHeight, Bitmap.Config.ARGB_8888); //Mutable bitmap of the webview's width and scaled content height
            Canvas canvas = new Canvas(bitmap); //Canvas that draws into the bitmap
            webView.draw(canvas); //Draw the contents webview into a canvas
            // Named by the current time in milliseconds, so each share writes a new file.
            File bmpFIle = new File(Content.this.getCacheDir(), System.currentTimeMillis() + ".png");
            try {
                FileOutputStream bos = new FileOutputStream(bmpFIle);
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); //Compress the image to a compressed format
                bos.flush();
                bos.close();
                // A false result from compress is treated like an IO error: the dialog is hidden
                // and nothing is shared.
                if (!written) throw new IOException("PNG not written: " + bmpFIle);
            } catch (IOException e) {
                e.printStackTrace();
                CDialog.hideLoading();
                return;
            }

            // Readable by all apps so the plain file URI used before Android N can be opened by
            // the receiving app.
            bmpFIle.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            Uri bmpUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bmpUri = FileProvider.getUriForFile( mThis, Content.this.getPackageName() + ".provider", bmpFIle);
                Content.this.grantUriPermission(  Content.this.getPackageName() , bmpUri,  Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                bmpUri = Uri.fromFile(bmpFIle);
            }

            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity( Intent.createChooser(intent, null) );

            CDialog.hideLoading();
        }
    };

    /**
     * Same timing as goPrint: shows the loading dialog and does the view work 100 ms later through
     * handlerShare.
     */
    public void goShare( ) {
        CDialog.showLoading( mThis );
        final Timer nTimer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handlerShare.obtainMessage();
                    handlerShare.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                }
                nTimer.cancel();
            }
        };

        nTimer.schedule(task, 100);
    }

    private void act_imageViewEdit() {
        // When this screen regains focus, onWindowFocusChanged calls goUrl, which puts
        // Common.sTitle back into the title view.
        Intent intent = new Intent( this , EditTitle.class) ;
        startActivityForResult(intent, 0);
    }

    private void act_buttonBack() {
        finish();
    }

    private void act_buttonPrint() {
        goPrint();
    }

    private void act_buttonShare() {
        goShare();
    }

    @Override
    public void onDestroy() {
        AdAdmob.adDestroy( adView );
        super.onDestroy();
    }

    /**
     * Each call reloads the asset, so onPageFinished runs again and the page and grid are rebuilt
     * from current data.
     */
    public static void goUrl(  ){
        webView.loadUrl( "file:///android_asset/a.html" );
        TextViewTitle.setText(Common.sTitle);

    }

    public static void setDClick( int yy , int mm , int dd ){
        if( webView == null ) return;
        // Two page calls in order: first show the month, then select the day within it.
        webView.loadUrl( "javascript:showCalendar( parseInt(" + yy + " ), parseInt(" + mm + " ));" );
        webView.loadUrl( "javascript:setSelectDay( parseInt( " + yy + ") , parseInt(" + mm + ") ,  parseInt(" + dd + ")  );" );
    }

    public static void  setDDClick( ) {
        webView.loadUrl("javascript:setDDClick();");
    }

    private void act_button1() {
        createDialog( 2 ).show();
    }

    private void act_button0() {
        Intent intent=new Intent( mThis , AddItem.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP   );
        // Sends "-1" as pID, the same value the page's onAdd passes through the bridge.
        intent.putExtra("pID", "-1");
        startActivity(intent);
    }

    /**
     * Only id 2 gets a title, message and buttons; any other id yields a dialog built from an
     * empty builder.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (id == 2) {
            builder.setTitle("Notice");
            builder.setMessage( getResources().getString(R.string.s101) );

            // Confirming deletes the timetable row and its memo and detail rows, matched on _id,
            // pid and ppid, then closes this screen.
            builder.setPositiveButton("OK", (dialog, which) -> {
                SQLiteDatabase db = mDBHelper.getWritableDatabase();
                db.execSQL( "delete from TimeTableList where _id="+Common.pId  );
                db.execSQL( "delete from TimeTableMemo where pid ="+Common.pId  );
                db.execSQL( "delete from TimeTableDetail where ppid ="+Common.pId  );
                db.close();

                finish();
            });

            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel() );
        }

      return builder.create();
    }



    /**
     * Builds an HTML table with rows 0..rMax and columns 0..cMax: row 0 holds column headers,
     * column 0 holds row numbers, and other cells come from TimeTableDetail; max time 3 and max
     * day 5 give 4 rows by 6 columns.
     */
    private void getTimeList() {

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        // With no detail rows max() is NULL and getInt reads it as 0, leaving only the header row.
        Cursor cr9 = db.rawQuery("select max(time)   rMax  from TimeTableDetail WHERE ppid = " + Common.pId, null);
        int rMax = 0;
        if(cr9.moveToNext()) rMax = cr9.getInt(0);
        cr9.close();


        cr9 = db.rawQuery("select max(day)   cMax  from TimeTableDetail where ppid = " + Common.pId, null);
        int cMax = 0;
        // This cursor stays open until the first data cell replaces it, or until the close after
        // the loop when there is no data cell.
        if(cr9.moveToNext()) cMax = cr9.getInt(0);


        // The id tb01 is the element rowSpan looks up in the page.
        String HtmlString = "<table bordercolor=#545C57 cellspacing=0 cellpadding=0 border=1 id=tb01 width=98% height=99% >";

        boolean existFlag = true;

        for(int i=0; i<=  rMax; i++ ) {
            if ( i == 0) {
                HtmlString += "<tr align=center height=1%>";
            } else {
                HtmlString += "<tr align=center>";
            }

            for(int j=0; j<=  cMax; j++ ) {
                if ( i == 0) {
                    if( j == 0 ){
                        HtmlString += "<td id=td"+ i +"_"+ j +" align=center bgcolor=#D9D9D9 width=1% >";
                    }else {
                        HtmlString += "<td id=td"+ i +"_"+ j +" align=center bgcolor=#D9D9D9 width=5% style=word-wrap:break-word;word-break:break-all;>";
                    }
                    // Header text comes from string resources named "a" plus the column index, so
                    // column 3 reads a3.
                    HtmlString += mThis.  getResources().getString( mThis.getResources().getIdentifier("a"+j, "string", "com.calretix.TimeTableV2")  );
                    HtmlString += "</td>";

                }else{
                    if( j != 0 ) {
                        cr9.close();

                        // Every data cell re-reads all detail rows of this timetable, highest pid
                        // first, so when two rows share a time and day the higher pid is shown.
                        cr9 = db.rawQuery("SELECT   * FROM TimeTableDetail  WHERE ppid = " + Common.pId + " order by pid desc ", null);

                        existFlag = false;
                        while (cr9.moveToNext()) {
                            int pid     = cr9.getInt( cr9.getColumnIndex("pid")) ;
                            int day    = cr9.getInt( cr9.getColumnIndex("day")) ;
                            int time   = cr9.getInt( cr9.getColumnIndex("time")) ;
                            String fColor = cr9.getString( cr9.getColumnIndex("fColor")) ;
                            String bColor = cr9.getString( cr9.getColumnIndex("bColor")) ;
                            String title = cr9.getString( cr9.getColumnIndex("title"));
                            // Newlines in the title become HTML line breaks; other text is
                            // inserted as is.
                            title = title.replaceAll("\n", "<br>"  );
                            // An empty background color falls back to white.
                            if( bColor.equals("") ) bColor = "white";

                            if ( i == time  &&  j == day ) {
                                HtmlString += "<td id=td"+ i +"_" + j + " onclick=onEdit("+ pid +") bgcolor="+ bColor +" align=center style=word-wrap:break-word;word-break:break-all;>";
                                HtmlString += "<font color="+ fColor +">" + title + "</font>";
                                HtmlString += "</td>";
                                existFlag = true;
                                break;
                            }
                        }

                        // Empty cells get a non-breaking space, so two blank cells above each
                        // other also compare equal in rowSpan and merge.
                        if( !existFlag ) {
                            HtmlString += "<td id=td" + i + "_" + j + " align=center >";
                            HtmlString += "&nbsp;";
                            HtmlString += "</td>";
                        }

                    }else {
                        // Column 0 shows the row index, which matches the time value of that row.
                        HtmlString += "<td id=td"+ i +"_"+ j +"  width=1%  align=center bgcolor=#D9D9D9>";
                        HtmlString +=  i;
                        HtmlString += "</td>";
                    }
                }

            }

            HtmlString += "</tr>";
        }

        HtmlString += "</table>";

        // initJs shows the notice block and puts the table into tTable, which stays hidden until
        // rowSpan runs.
        webView.loadUrl("javascript:initJs('"+ HtmlString +"');");
        cr9.close();

        db.close();

        // Merges equal vertical neighbours in each day column 1..cMax; rowSpan also shows the
        // table and hides the notice, so with no details cMax is 0 and the notice stays visible.
        for(int i=1; i<=  cMax; i++ ) {
            webView.loadUrl("javascript:rowSpan(" + i + "); ");
        }

    }


    public void clickMenu( MenuItem item ){
        // The privacy item opens AdAdmob's consent form.
        if (item.getItemId() == R.id.menu_app_privacy) {
            AdAdmob.presentForm(this);
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Keeps every link inside this WebView and builds the page once the asset has loaded.
     */
    class HelloWebViewClient extends WebViewClient {


        private boolean isPageFinished = false;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url); 

            // getH escapes double quotes in the stored fragments so they survive inside this
            // JavaScript string literal; document.write after load replaces the asset's document
            // with this page.
            String content =  ContentH.getH();

            webView.loadUrl("javascript:document.write(\""+content+"\")");

            // Building the grid through handler0 puts it after the write in the main thread's
            // queue.
            Message msg = handler0.obtainMessage();
            handler0.sendMessage(msg);

            isPageFinished = true;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Fires on first display too, so the page is loaded again after onCreate, and each return
        // from AddItem or EditTitle refreshes it.
        if ( hasFocus ) {
            goUrl();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause(){
        // Pauses, resumes and destroys the banner in step with this Activity's lifecycle.
        AdAdmob.adPause( adView );
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdAdmob.adResume( adView );
    }
}
