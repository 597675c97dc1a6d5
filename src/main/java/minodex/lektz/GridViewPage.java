/*
 * Shows the user's library as a grid of book covers, built from local SQLite tables of opened
 * books and, once logged in, server book entries that are not yet downloaded. From the grid a book
 * can be opened, deleted or queued for download. Every listing path clears the shared itemList,
 * refills it through AddObjectToList from select, selectLogin, selectWithSort or
 * selectWithDateandTime, then wraps it in a new ImageAdapter set on the grid. The chosen listing
 * is remembered in the "commonVariables" preference flags selectbtnauthor, selectbtnname and
 * lastRedBooks, which the sort buttons write and BackTask, loadData, loadAfterDone and itemChk
 * read back. Downloads run one at a time on a worker thread that reports to the UI through the
 * handler, and logout removes downloaded files and login tables in DeleteLogout.
 */
package minodex.lektz;

import ael.external.ContentAnalyser;
import ael.external.ContentCreator;
import ael.external.FindFixdLayout;
import ael.extractor.DeleteDir;
import ael.login.CheckSystemRegistered;
import ael.login.DeleteDrmBook;
import ael.login.DifferenciateDownloadedBook;
import ael.login.DownloadFile;
import ael.login.DownloadInfo;
import ael.login.DownloadString;
import ael.login.GetAndroidIDS;
import ael.login.GetLoginInfo;
import ael.login.LoginPage;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.PdfDisplayView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class GridViewPage extends Activity {
	/**
	 * Holds ThumbnailBean objects in display order. Each new ImageAdapter wraps this same list
	 * object, so clearing it empties the grid's data until a select method refills it.
	 */
	ArrayList<Object> itemList = new ArrayList<Object>();
	File filepath = new File(""+Environment.getExternalStorageDirectory());
	KKGridView gv;
	ImageAdapter adapter;
	/**
	 * Aelid values of local books (column 7 of openedfiles), gathered by select. selectLogin skips
	 * server entries whose aelid is listed here, so a book that is already downloaded does not
	 * appear twice.
	 */
	ArrayList<String> id_values = new ArrayList<String>();
	DBhelper dbh;	
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	Button appstore,thumbnail,author,name,info,lastReading;
	TextView loadingText,downloadview;
	/**
	 * Public and static, and also handed to DownloadFile and CheckSystemRegistered, so code
	 * outside this screen can reach the same bar.
	 */
	public static ProgressBar pb; 
	ProgressDialog progdialog;
	/**
	 * Filled by checkkEpub3DB with the fileid of a videocontentdetails row whose filename matches.
	 * The five-argument delete compares it with the book being removed to decide whether to clear
	 * video and audio rows.
	 */
	HashMap<String,String> epubData=null;
	HashMap<String,String> autoLoadPageData=null;
	boolean no_last_reading;
	PopupWindow popwindow;
	public static int Videofileid=0;
	/**
	 * autoLoadCount is set by AutoLoadDBChk or AutoLoadDBChkPDF, deleteFileID records the last
	 * book chosen for deletion, and beanid numbers beans as AddObjectToList creates them.
	 */
	int autoLoadCount=0,deleteFileID=0,beanid= 0;
	boolean arabic,download=false;
	/**
	 * autoLoadCountDownload is the openedfiles row count from bookDownloadornotDB. lastRedCount is
	 * the number of lastredbookDetails rows with a non-empty date, from collectLastRedDBValue.
	 */
	int windowwidth,windowheight,autoLoadCountDownload=0,lastRedCount=0;
	/**
	 * Volatile because the icon threads in onOptionsItemSelected read it off the UI thread. While
	 * it is true, tapping a downloaded cover asks to delete the book instead of opening it.
	 */
	volatile boolean delete;
	AlphaAnimation alphaUp;
	float alpha=0.5f;
	RelativeLayout  bottomlayout,inner_bottomlayout;
	ThumbnailBean bean;
	/**
	 * Message returned by DownloadFile.downloadingProcess. A non-empty value ends the download
	 * loop and is shown by handler message 3.
	 */
	String msgWifidisconnect;
	HashMap<String,Object>langStr=new HashMap<String,Object>();  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs_Common must be assigned before checkLanguage runs two lines down, because
		// checkLanguage reads it.
		prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common=prefs_Common.edit();
		arabic=prefs_Common.getBoolean("arabic",false);
		// Runs before setContentView, so Common.changeLanguage has already been called when the
		// layout is inflated.
		checkLanguage();
		setContentView(R.layout.gridviewpage);

		// Static reference to the screen in front. The handler and DeleteLogout test it with
		// instanceof to decide which screen to refresh or restart.
		Common.currentActivity=this;
		dbh=new DBhelper(this,"epub",null,Common.dbversion);
		gv = (KKGridView) findViewById(R.id.bookCaseView);
		appstore=(Button)findViewById(R.id.appstore);
		thumbnail=(Button)findViewById(R.id.thumbnailview);
		loadingText=(TextView)findViewById(R.id.ltext);
		info=(Button)findViewById(R.id.info_icon);
		inner_bottomlayout=(RelativeLayout)findViewById(R.id.bottomlayout_inner);
		bottomlayout=(RelativeLayout)findViewById(R.id.bottomlayout);
		name = (Button)findViewById(R.id.name);
		author=(Button)findViewById(R.id.author);
		lastReading=(Button)findViewById(R.id.reading);
		pb = (ProgressBar)findViewById(R.id.progress);
		downloadview=(TextView)findViewById(R.id.downloadnumber);
		// Counts rows with a non-empty read date first. With none, the tap changes nothing and the
		// current listing stays. Otherwise it stores lastRedBooks=true and clears the other two
		// flags, so later reloads show this listing again.
		lastReading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectLastRedDBValue();
				if(lastRedCount!=0)
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but);
					edit_Common.putBoolean("lastRedBooks",true).commit();
					edit_Common.putBoolean("selectbtnauthor",false).commit();
					edit_Common.putBoolean("selectbtnname",false).commit();
					itemList.clear();
					// The adapter is replaced only when the table had rows. If it had none,
					// itemList has already been cleared while the old adapter still wraps it.
					if(selectWithDateandTime("fld_dattime"))
					{
						adapter = new ImageAdapter(GridViewPage.this,itemList);
						gv.setAdapter(adapter);
					}
				}

			}
		});
		// Acts only when openedfiles has at least one row, as counted by bookDownloadornotDB. It
		// lists sortingbooks in book-name order, then appends server entries through selectLogin.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookDownloadornotDB();
				if(autoLoadCountDownload!=0)
				{
					name.setBackgroundResource(R.drawable.name_click);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					itemList.clear();
					edit_Common.putBoolean("lastRedBooks",false).commit();
					edit_Common.putBoolean("selectbtnauthor",false).commit();
					edit_Common.putBoolean("selectbtnname",true).commit();
					if(selectWithSort("bookname"))
					{
						selectLogin();
						adapter = new ImageAdapter(GridViewPage.this,itemList);
						gv.setAdapter(adapter);
					}
				}
			}
		});
		// Same flow as the name button, but sorted on the authorname column and with the author
		// flag set.
		author.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookDownloadornotDB();
				if(autoLoadCountDownload!=0)
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author_click);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					edit_Common.putBoolean("lastRedBooks",false).commit();
					edit_Common.putBoolean("selectbtnauthor",true).commit();
					edit_Common.putBoolean("selectbtnname",false).commit();
					itemList.clear();
					if(selectWithSort("authorname"))
					{
						selectLogin();
						adapter = new ImageAdapter(GridViewPage.this,itemList);
						gv.setAdapter(adapter);
					}
				}

			}
		});
		// Opens a popup anchored just below the appstore button, offering login or logout and a
		// sync action.
		appstore.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
			@Override
			public void onClick(View v) {
				popwindow = new PopupWindow(GridViewPage.this);
				popwindow.setTouchable(true);
				popwindow.setFocusable(true);
				popwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				popwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// PopupWindow is given a background drawable so that touches outside the popup can
				// dismiss it on older platform versions.
				popwindow.setBackgroundDrawable(new BitmapDrawable());
				RelativeLayout view = null;
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (RelativeLayout)inflater.inflate(R.layout.loginbaselayout,null);
				popwindow.setContentView(view);			
				popwindow.showAtLocation(view, Gravity.TOP|Gravity.LEFT, 0,appstore.getHeight());
				final TextView logoutButton=(TextView)view.findViewById(R.id.loginBtn);

				TextView syncButton=(TextView)view.findViewById(R.id.syncBtn);
				// Sync is usable only when loginDetails has a row. The logout button's label is
				// set here, and that label later decides what a tap on it does.
				if(loginstatus())
				{
					syncButton.setEnabled(true);
					syncButton.setTextColor(Color.argb(255, 255, 255, 255));
					logoutButton.setText(getResources().getString(R.string.logoutletter));
				}
				else
				{
					syncButton.setTextColor(Color.argb(100, 255, 255, 255));
					logoutButton.setText(getResources().getString(R.string.loginletter));
					syncButton.setEnabled(false);
				}
				// The action follows the button's current label, compared with the two string
				// resources. With the login label, a logged-in user goes to ThumbnailView and
				// anyone else to LoginPage, both started for result with request code 0. With the
				// logout label, the confirmation dialog opens.
				logoutButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popwindow.dismiss();
						String s=getResources().getString(R.string.loginletter);
						String s1=getResources().getString(R.string.logoutletter);
						if(logoutButton.getText().toString().equalsIgnoreCase(s))
						{

							if(loginstatus())
							{
								Intent in=new Intent(GridViewPage.this,ThumbnailView.class);
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(in, 0);
							}
							else
							{
								Intent in=new Intent(GridViewPage.this,LoginPage.class);
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(in, 0);
							}

						}
						else if(logoutButton.getText().toString().equalsIgnoreCase(s1))
						{
							logoutFunctionality();
						}
					}
				});
				syncButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						popwindow.dismiss();
						// Sync runs GetTask, which contacts the login URL and shows the server's
						// message.
						new GetTask().execute();
					}
				});

			}
		});
		// Switches to the cover-list screen and finishes this one, so Back does not return to the
		// grid.
		thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in= new Intent(GridViewPage.this,ThumbnailView.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
		});
		info.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new  Intent(GridViewPage.this,LektzInfo.class);
				startActivity(intent);				
			}
		});
		// The first fill shows only local books. Server entries are added later, when onStart's
		// BackTask reloads the listing.
		itemList.clear();
		if(select())
		{
			adapter = new ImageAdapter(GridViewPage.this,itemList);
			gv.setAdapter(adapter);
		}

	}
	/**
	 * Sets autoLoadCountDownload to the number of openedfiles rows. Each loop pass stores the same
	 * cursor count, so 3 rows give 3. If the query throws, the field keeps its previous value.
	 */
	public void bookDownloadornotDB()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select bookname from openedfiles",null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				autoLoadCountDownload=0;
				do 
				{		
					if(c.getCount()!=0)
					{
						autoLoadCountDownload=c.getCount();
					}
				} while (c.moveToNext());
			}
			else
				autoLoadCountDownload=0;				
			c.close();
			db.close();
		}catch(Exception e){}
}
	/**
	 * Counts rows whose fld_dattime is neither null nor empty. For example, a timestamp, a null
	 * and an empty string give lastRedCount 1.
	 */
	public void collectLastRedDBValue()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select fld_dattime from lastredbookDetails",null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				lastRedCount=0;
				do 
				{		
					if(c.getCount()!=0)
					{
						if(c.getString(0)!=null)
						{
							if(c.getString(0).length()>0)
							{
								lastRedCount++;
							}
						}
					}
				} while (c.moveToNext());
			}
			else
				lastRedCount=0;
			c.close();
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * sortfield is joined into the ORDER BY text, so it must be a column name; rows come newest
	 * first because of DESC. Only rows with a non-empty column 15 are added. The method returns
	 * true whenever the table has rows, even if none pass that filter.
	 */
	public boolean selectWithDateandTime(String sortfield) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state=false;
		try
		{
			Cursor c = db.rawQuery("select * from lastredbookDetails order by "+sortfield+" DESC",null);

			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{
					if(c.getString(15)!=null && c.getString(15)!="" && c.getString(15).length()>0)
					{	
						// Column mapping shared with select: 3 cover path, 5 title, 6 author, 0
						// fileid, 4 image status, 1 file name, 2 file path, 7 aelid, 11 file type,
						// 12 version. Local rows are marked downloaded and clickable.
						AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);
					}
				} while (c.moveToNext());		
				state=true;
			}
			c.close();
			db.close();
		}catch(Exception e){}
		return state;
	}
	/**
	 * Lists every sortingbooks row in ascending order of the given column, which is joined into
	 * the query text. It returns true when at least one row was found.
	 */
	public boolean selectWithSort(String sortfield) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state=false;
		try
		{
			Cursor c = db.rawQuery("select * from sortingbooks order by "+sortfield,null);

			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{
					AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);
				} while (c.moveToNext());		
				state=true;
			}
			c.close();
			db.close();
		}catch(Exception e){}
		return state;
	
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Drops the activity's reference to the adapter. Common.currentAdapter still points at the
		// last adapter created.
		adapter=null;
		System.gc();
	}
	/**
	 * The positive button carries the cancel label and does nothing. The negative button logs out:
	 * it clears Common.downloadChkLogout, then runs DeleteLogout to remove files and tables.
	 */
	public void logoutFunctionality()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(GridViewPage.this);
		builder.setMessage(getResources().getString(R.string.continuelogout));
		builder.setTitle(getResources().getString(R.string.logoutwarning)); 
		builder.setPositiveButton(getResources().getString(R.string.cancel),null);
		builder.setNegativeButton(getResources().getString(R.string.logoutletter),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{

					Common.downloadChkLogout=false;
					prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
					new DeleteLogout().execute();
				}catch(Exception e){}
			}
		});
		builder.show();	
	}
	/**
	 * Collects the aelid (column 2) of every bookDetails row. It returns an empty list when there
	 * are no rows or the query fails.
	 */
	public ArrayList<String> selectAelId()
	{
		ArrayList<String> aelidList = new ArrayList<String>();
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select * from bookDetails ",null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{		
					aelidList.add(c.getString(2));

				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}
		catch(Exception e)
		{

		}
		return aelidList;

	}
	/**
	 * Returns the filepath and imagepath of the first openedfiles row for the aelid. With no row
	 * the map is empty, so callers' get calls return null, which DeleteLogout checks for.
	 */
	public HashMap<String, String> selectpathlogin(String aelid) 
	{
		HashMap<String, String> hs=new HashMap<String, String>();	
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select filepath,imagespath from openedfiles where aelid=?",new String[]{String.valueOf(aelid)});			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				String filepath=c.getString(0);
				String imagepath=c.getString(1);
				hs.put("filepath",filepath);
				hs.put("imagepath",imagepath);
			}				
			c.close();
			db.close();
		}
		catch(Exception e)
		{

		}
		return hs;
	}
	/**
	 * Empties the named table. The name is joined into the SQL, so callers pass fixed table names;
	 * any failure is shown as a toast.
	 */
	public void delete(String tablename)
	{
		try{
			SQLiteDatabase db=dbh.getWritableDatabase();
			db.execSQL("delete from "+tablename);
			db.close();
		}catch(Exception e){
			Toast.makeText(GridViewPage.this, e.toString(),Toast.LENGTH_LONG).show();
		}
	}
	public void delete(String tablename,String aelid)
	{
		try{
			// The fileid is looked up before any delete, because the table being cleared can be
			// openedfiles itself. When no row matches, fileid is 0 and the fileid deletes match
			// only rows with id 0.
			int fileid=selectfileid(aelid);
			SQLiteDatabase db=dbh.getWritableDatabase();
			// Also drops the aelid from id_values, so selectLogin can list the server entry again.
			if(id_values.contains(aelid))
				id_values.remove(aelid);
			db.execSQL("delete from "+tablename+" where aelid=?",new Object[]{String.valueOf(aelid)});
			db.execSQL("delete from sortingbooks where aelid=?",new Object[]{String.valueOf(aelid)});
			db.execSQL("delete from bookcontents where fileid="+fileid);
			db.execSQL("delete from titleofcontents where fileid="+fileid);
			db.execSQL("delete from lastredbookDetails where  fileid="+fileid);
			db.execSQL("DELETE FROM sortingbooks WHERE fileid="+fileid);			
			db.execSQL("DELETE FROM videopathopsdetails WHERE fileid="+fileid);
			db.execSQL("DELETE FROM videocontentdetails WHERE fileid="+fileid);
			db.execSQL("DELETE FROM audiocontentdetails WHERE fileid="+fileid);
			db.close();
		}catch(Exception e){

		}
	}
	/**
	 * Called from the handler when a download reaches 100. It rebuilds the default listing plus
	 * server entries, whatever sort flag is stored.
	 */
	public void updateListView()
	{
		itemList.clear();
		select();
		selectLogin();
		adapter = new ImageAdapter(GridViewPage.this,itemList);
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns the fileid (column 0) of the last row in lastopenedbook, or 0 when the table is
	 * empty or the query fails.
	 */
	protected int getLastOpenedBook() 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		int bookid=0;
		try 
		{			
			Cursor c = db.rawQuery("select * from lastopenedbook ",null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{					
					c.getString(1);
					bookid=c.getInt(0);
				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}catch(Exception e){
		}
		return bookid;
	}
	/**
	 * For an epub, stores the book's file name, path, title and id in the shared preferences,
	 * builds a ContentAnalyser with that id and opens PageDisplaySplit. Any other type is opened
	 * in MuPDFActivity, with the stored path parsed as the intent's data URI.
	 */
	protected void getBookDetails(int bookid) 
	{		
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{			
			Cursor c = db.rawQuery("select * from openedfiles where fileid="+bookid,null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{					
					String filetype=c.getString(11);					
					if("epub".equals(filetype))
					{
						prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
						edit_Common=prefs_Common.edit();
						edit_Common.putString("commonepubfilename",c.getString(1)).commit();
						edit_Common.putString("commonepubpath",c.getString(2)).commit();
						edit_Common.putString("booktitle", c.getString(5)).commit();
						edit_Common.putInt("bookid", c.getInt(0)).commit();
						edit_Common.commit();
						new ContentAnalyser(GridViewPage.this,prefs_Common.getInt("bookid", 0));
						edit_Common.putString("searchText","").commit();
						Intent intent=new Intent(GridViewPage.this,PageDisplaySplit.class);
						startActivity(intent);	
					}
					else{
						String  filepath=c.getString(2);
						String bookname=c.getString(1);
						Uri uri=Uri.parse(filepath);
						Intent intent = new Intent(GridViewPage.this,MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);	
						intent.putExtra("bookid", bookid);
						intent.putExtra("bookname", bookname);
						intent.setData(uri);
						startActivity(intent);
					}			
				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}catch(Exception e){
		}
	}
	/**
	 * Runs on each return to this screen. It re-registers the activity, clears the download
	 * indicator when the shared queue is empty, and starts BackTask to rebuild the listing.
	 */
	@Override
	protected void onStart() {		
		super.onStart();
		Common.currentActivity=this;
		if(Common.DownlinkList.size()==0)
			edit_Common.putBoolean("download_indicator",false).commit();
		new BackTask().execute();
		checkLanguage();
		if(itemList.size()>0)
		{
			loadingText.setVisibility(View.INVISIBLE);
			inner_bottomlayout.setVisibility(View.VISIBLE);
		}
		else
		{
			loadingText.setVisibility(View.VISIBLE);
			inner_bottomlayout.setVisibility(View.INVISIBLE);
		}
		// The counters are reset when they match, for example 0 of 0 on a first start or 2 of 2
		// after a finished batch. A fresh batch then counts from zero.
		if(prefs_Common.getInt("DownloadComplete",0)==prefs_Common.getInt("TotalDownload",0))
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();
			edit_Common.putBoolean("download_indicator",false).commit();
			edit_Common.putInt("DownloadComplete",0).commit();
			edit_Common.putInt("TotalDownload",0).commit();						
		}
		boolean downloadindicator=prefs_Common.getBoolean("download_indicator",false);		
		// A batch still running shows the bar again and restarts progressupdateTask. running is
		// set to true first, because that task loops only while it holds.
		if(downloadindicator==true)
		{
			pb.setVisibility(View.VISIBLE);
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();			
			// The bar shows 100 minus the stored value, so a stored 30 displays as 70.
			pb.setProgress(100-prefs_Common.getInt("progressValue",0));
			edit_Common.putBoolean("running",true).commit();
			new progressupdateTask().execute();
		}
		else
			pb.setVisibility(View.INVISIBLE);
	}
	/**
	 * Returns the file path (column 2) of the last openedfiles row with that fileid, or the
	 * initial value when there is none.
	 */
	private String getBookpath(int bookid) {
		SQLiteDatabase db=dbh.getReadableDatabase();
		String filepath="";
		try{
			Cursor c=db.rawQuery("select * from openedfiles where fileid="+bookid,null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{
					filepath=c.getString(2);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return filepath;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 equals Activity.RESULT_CANCELED, so a login or cover-list screen that
		// ends cancelled, or without setting a result, also closes this one.
		if(resultCode==0)
		{
			finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		checkLanguage();
		// No menu while the last-read listing is shown; returning false keeps the menu hidden.
		// Item id 1 adds books and item id 2 edits or cancels.
		if(!prefs_Common.getBoolean("lastRedBooks",false))
		{
			menu.add(0, 2, 0, getResources().getString(R.string.editbooks)).setIcon(android.R.drawable.ic_menu_edit);
			menu.add(0, 1, 1, getResources().getString(R.string.addbooks)).setIcon(android.R.drawable.ic_menu_add);
			return true;
		}
		else
		{
			return false;
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// The menu is rebuilt each time it opens. Item 2's title switches between editbooks and
		// cancelbooks according to delete, and the item is disabled when openedfiles is empty.
		menu.clear();
		checkLanguage();
		if(!prefs_Common.getBoolean("lastRedBooks",false))
		{
			final int val=deleteFuncCheking();
			menu.add(0, 1, 1, getResources().getString(R.string.addbooks)).setIcon(android.R.drawable.ic_menu_add);
			if(val>0)
			{
				if(delete)
				{
					menu.add(0, 2, 0, getResources().getString(R.string.cancelbooks)).setIcon(android.R.drawable.ic_menu_delete);
				}
				else
				{
					menu.add(0, 2, 0, getResources().getString(R.string.editbooks)).setIcon(android.R.drawable.ic_menu_edit);
				}
			}
			else
			{
				menu.add(0, 2, 0, getResources().getString(R.string.editbooks)).setIcon(android.R.drawable.ic_menu_edit).setEnabled(false);
			}
			return true;
		}
		else
		{
			return false;
		}

	}
	/**
	 * Returns the number of openedfiles rows, which decides whether deleting is offered.
	 */
	public int deleteFuncCheking()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor c=null;
		try{
			c=db.rawQuery("select * from openedfiles",null );
		}
		catch(Exception e)
		{

		}
		return c.getCount();
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch(item.getItemId())
		{
		// Opens the file browser, tells it which screen started it, and finishes this one.
		case 1:
		{
			Intent in =new Intent(GridViewPage.this,FileManager.class);
			in.putExtra("previousactivity","GridViewPage");
			startActivity(in);

			finish();
			break;

		}

		case 2:
		{
			// The item's title shows the mode. The edit title enters delete mode; any other title
			// leaves it.
			if(item.getTitle().equals(getApplicationContext().getResources().getString(R.string.editbooks)))
			{							
						// Every 6 seconds, while delete mode stays on and the activity is not
						// finishing, the icon is set back to the delete icon. The call goes
						// through runOnUiThread because views may only be changed on the UI
						// thread. The check comes after the sleep, so the loop always waits at
						// least once.
						Thread thread = new Thread()
						{
    						@Override
    						public void run() 
    						{
        						try 
        						{
           							 do 
           							 {
              							  sleep(6000);
								runOnUiThread(new Runnable() {
									public void run() {
										if (delete)
											item.setIcon(android.R.drawable.ic_menu_delete);
									}
								});
            						} while (delete && !isFinishing());
        						} 
           							catch (InterruptedException e) 
           							{
            							e.printStackTrace();
        						}
    						}
						};
						thread.start();
				// Entering delete mode disables the toolbar buttons, then loadData lists only
				// local books, since server entries cannot be deleted.
				afterNormalListLoad(false);
				delete=true;
				loadData();

			}
			else
			{
				
				// Mirror of the thread above: it keeps the edit icon in place while delete mode
				// stays off.
				Thread thread = new Thread() {
					 
    						@Override
    							public void run() {
        							try {
           								 do {
              										  sleep(6000);          										
													runOnUiThread(new Runnable() {
														public void run() {
															if (!delete)
																item.setIcon(android.R.drawable.ic_menu_edit);
														}
													});
            									} while (!delete && !isFinishing());
        								} catch (InterruptedException e) {
            										e.printStackTrace();
        								}
    							}
					};

				thread.start();
				// Leaving delete mode re-enables the toolbar and reloads with server entries
				// through loadAfterDone.
				delete=false;
				afterNormalListLoad(true);
				loadAfterDone();
			}
			break;
		}

		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Rebuilds the listing in the remembered mode. The sort listings append server entries, and
	 * the default listing appends them only when logged in. The last-read listing never shows
	 * them.
	 */
	private void loadAfterDone()
	{
		itemList.clear();			
		if(prefs_Common.getBoolean("selectbtnauthor",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author_click);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("authorname"))
			{
				selectLogin();
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else if(prefs_Common.getBoolean("selectbtnname",false))
		{
			name.setBackgroundResource(R.drawable.name_click);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("bookname"))
			{
				selectLogin();
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else if(prefs_Common.getBoolean("lastRedBooks",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but);
			itemList.clear();
			if(selectWithDateandTime("fld_dattime"))
			{
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else
		{
			itemList.clear();
			select();
			if(loginstatus())
			{
				selectLogin();
			}
			adapter = new ImageAdapter(GridViewPage.this,itemList);
			gv.setAdapter(adapter);
		}

	}
	/**
	 * Same branching as loadAfterDone, but no branch appends server entries. Delete mode uses it
	 * so only local, deletable books appear.
	 */
	private void loadData()
	{
		itemList.clear();			
		if(prefs_Common.getBoolean("selectbtnauthor",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author_click);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("authorname"))
			{
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else if(prefs_Common.getBoolean("selectbtnname",false))
		{
			name.setBackgroundResource(R.drawable.name_click);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("bookname"))
			{
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else if(prefs_Common.getBoolean("lastRedBooks",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but);
			itemList.clear();
			if(selectWithDateandTime("fld_dattime"))
			{
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
		}
		else
		{
			itemList.clear();
			select();
			adapter = new ImageAdapter(GridViewPage.this,itemList);
			gv.setAdapter(adapter);
		}

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks before leaving. "No" only closes the dialog. "Yes" clears the task down to
		// DummyActivity, finishes, and ends the process with System.exit. Returning true consumes
		// the key, so the default finish does not happen.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(GridViewPage.this)
			.setMessage(getResources().getString(R.string.exit))
			.setPositiveButton(getResources().getString(R.string.no),null)
			.setNegativeButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{					
							Intent intent=new Intent(GridViewPage.this,DummyActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							System.exit(0);
					
				}
			}).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid adapter over the list it is given, which is the activity's itemList, not a copy.
	 * Construction registers it as Common.currentAdapter, so the handler notifies the newest
	 * adapter.
	 */
	class ImageAdapter extends BaseAdapter
	{
		private Context mContext;
		ArrayList<Object> itemlist = new ArrayList<Object>();
		public ImageAdapter(Context c, ArrayList<Object> itemlist) 
		{			
			Common.currentAdapter=this;
			mContext = c;
			this.itemlist= itemlist;
		}		
		public int getCount() 
		{
			return itemlist.size();
		}
		public Object getItem(int position) 
		{
			// Returns null. Rows are reached through itemlist directly, in getView and in
			// MyOnClickListener.
			return null;
		}
		public long getItemId(int position) 
		{
			return position;
		}		
		public View getView(int position, View convertView, ViewGroup parent) 
		{		
			View result;
			// Recycled row views are reused when the grid offers one; otherwise gridview_row is
			// inflated.
			if (convertView == null) 
			{								
				LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				result = mInflater.inflate(R.layout.gridview_row,parent,false);
			}
			else
			{
				result = convertView;	
			}
			ImageView image = (ImageView)result.findViewById(R.id.bookCover);
			TextView title=(TextView)result.findViewById(R.id.titletext);
			ImageView stripe=(ImageView)result.findViewById(R.id.stripe);
			ThumbnailBean bean=(ThumbnailBean) itemlist.get(position);
			title.setTextColor(Color.BLACK);
			// A fresh listener carrying this position is set each time the row is bound, so a
			// recycled view opens the book now shown in it.
			image.setOnClickListener(new MyOnClickListener(position));
			if("epub".equals(bean.getFiletype()))
			{
				// A downloaded epub is shown at full opacity with the epub stripe.
				// BitmapFactory.decodeFile returns null for an unreadable path, which leaves the
				// cover blank.
				if(bean.getgoingtoDown())
				{
					title.setText(bean.getTitle());
					Bitmap map = BitmapFactory.decodeFile(bean.getImagePath());
					image.setImageBitmap(map);
					stripe.setImageResource(R.drawable.epub);
					image.setAlpha(255);
					stripe.setAlpha(255);
				}
				else
				{
					// A server entry not yet downloaded uses its cover path, or the no_book image
					// when the path is empty. It gets the "new" stripe and is drawn at alpha 150
					// of 255, so it looks faded.
					title.setText(bean.getTitle());
					if (bean.getImagePath().length() == 0)
					{
						image.setImageResource(R.drawable.no_book);
					}
					else{
						Bitmap myBitmap = BitmapFactory.decodeFile(bean.getImagePath());
						image.setImageBitmap(myBitmap);	
					}
					stripe.setImageResource(R.drawable.newimage);
					image.setAlpha(150);
					stripe.setAlpha(150);
				}
			}
			else
			{
				// Non-epub books show the file name, the placeholder cover and the pdf stripe.
				title.setText(bean.getFilename());
				image.setImageResource(R.drawable.no_book);
				stripe.setImageResource(R.drawable.pdf);
			}

			if(bean.getImageStatus()==false)
			{
				title.setVisibility(View.INVISIBLE);
			}
			else
			{
				title.setVisibility(View.INVISIBLE);
			}
			return result;
		}

	}

	/**
	 * Handles a tap on a cover at a fixed list position. It stores the tapped bean in the
	 * activity's bean field, which downStartProgress and the dialog callbacks read later.
	 */
	class MyOnClickListener implements View.OnClickListener 
	{		
		private int position;		
		public MyOnClickListener(int position) 
		{
			this.position = position;
		}
		@Override
		public void onClick(View v) 
		{
			// The dialog callbacks below read bean when a button is pressed, so they act on the
			// most recently tapped cover.
			bean=(ThumbnailBean) itemList.get(position);
			// A queued download sets clickableOpn to false, so further taps on that cover are
			// ignored.
			if(bean.getClickableOpn())
			{
				if(!bean.getgoingtoDown())
				{
					// Server entry: when DifferenciateDownloadedBook reports a status, the local
					// path, file name, title and id for this aelid are stored and a
					// ContentAnalyser is built. selectfileid gives 0 if no local row exists.
					final DifferenciateDownloadedBook ddb = new DifferenciateDownloadedBook(bean.getAelid());
					if(ddb.getStatus())
					{
						prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
						edit_Common=prefs_Common.edit();
						edit_Common.putString("commonepubpath",selectpath(bean.getAelid()));
						edit_Common.putString("commonepubfilename",selectfilename(bean.getAelid()));
						edit_Common.putString("booktitle", bean.getTitle());
						edit_Common.putInt("bookid", selectfileid(bean.getAelid()));
						getVersion(prefs_Common.getInt("bookid", 0));
						edit_Common.putInt("index",0).commit();
						edit_Common.commit();
						new ContentAnalyser(GridViewPage.this);
					}
					prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
					edit_Common=prefs_Common.edit();
					// Stores the aelid, download link and user id in the shared preferences before
					// the registration check and the download start.
					edit_Common.putString("aelid",bean.getAelid()).commit();
					edit_Common.putString("downloadlink",bean.getDownloadLink()).commit();
					GetLoginInfo gli=new GetLoginInfo(GridViewPage.this);
					edit_Common.putString("userid",gli.getUserid());
					edit_Common.commit();
					GetAndroidIDS gas=new GetAndroidIDS(GridViewPage.this);
					Common.currentActivity=GridViewPage.this;
					CheckSystemRegistered csr=new CheckSystemRegistered(gas.getAndroidID(),GridViewPage.this,pb,bean.getAelid());
					if(csr.checkRegister())
					{
						// If another download is queued, or this aelid is already queued, the user
						// confirms before downloadStartProgress runs. Otherwise the download
						// starts at once.
						if(!(Common.DownlinkList.size()==0)||Common.DownloadIndicating.contains(bean.getAelid()))
						{
							new AlertDialog.Builder(GridViewPage.this)
							.setMessage(getResources().getString(R.string.multipleDownStart))
							.setNeutralButton(getResources().getString(R.string.no), null)
							.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener (){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									bean.setClickableOpn(false);
									downStartProgress();
								}}).show();
							
						}						
						else
						{
							bean.setClickableOpn(false);
							downStartProgress();		
						}
					}
				}
				else
				{
					if("epub".equals(bean.getFiletype()))
					{
						if(delete)
						{
							// Stores the file name in the shared preferences, and the confirm
							// callback reads it back from there.
							prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
							edit_Common=prefs_Common.edit();
							edit_Common.putString("commonepubfilename",bean.getFilename()).commit();
							new AlertDialog.Builder(GridViewPage.this)
							.setMessage(getResources().getString(R.string.delete)+" "+bean.getTitle())
							.setPositiveButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) 
								{

								}
							})
							.setNegativeButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) 
								{

									prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);									
									// The aelid is looked up before the openedfiles row is
									// removed, because selectaelid reads that table. checkkEpub3DB
									// also runs first, so epubData is current when delete decides
									// on video and audio rows.
									new DeleteDrmBook(selectaelid(prefs_Common.getString("commonepubfilename","")));
									checkkEpub3DB(bean.getFilename());								
									deleteFileID=bean.getFileid();
									
									// Removes files and rows, drops the book from id_values and
									// from both download lists, then itemChk rebuilds the grid in
									// the current mode.
									delete(prefs_Common.getString("commonepubfilename",""),bean.getFileid(),bean.filetype,bean.getTitle(),bean.getFilePath());
									deleteOpenedFile(bean.getFileid());
									id_values.remove(bean.aelid);
									Common.DownlinkList.remove(bean.getDownloadLink());
									Common.DownloadIndicating.remove( bean.aelid);
									itemChk();
									if(itemList.size()>0)
									{
										loadingText.setVisibility(View.INVISIBLE);
										inner_bottomlayout.setVisibility(View.VISIBLE);
										
									}
									else
									{
										loadingText.setVisibility(View.VISIBLE);
										inner_bottomlayout.setVisibility(View.INVISIBLE);
									}

								}
							}).show();
						}
						else
						{
							new openingTask(bean.getFilename(),bean.getFilePath(),bean.getTitle(),bean.getFileid()).execute();
						}
					}
					else if("pdf".equals(bean.getFiletype()))
					{
						if(delete)
						{
							new AlertDialog.Builder(GridViewPage.this)
							.setMessage(getResources().getString(R.string.delete)+" "+bean.getFilename())
							.setPositiveButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) 
								{

								}
							})
							.setNegativeButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									checkkEpub3DB(bean.getFilename());								
									deleteFileID=bean.getFileid();
									// Counts openedpdf rows. When there are none, the author flag
									// is cleared and the reading button is shown unselected.
									AutoLoadDBChkPDF();								
									if(autoLoadCount==0)
									{
										edit_Common.putBoolean("selectbtnauthor",false).commit();										
										lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
										
									}	
									if(itemList.size()>0)
									{
										loadingText.setVisibility(View.INVISIBLE);
										inner_bottomlayout.setVisibility(View.VISIBLE);
									}
									else
									{
										loadingText.setVisibility(View.VISIBLE);
										inner_bottomlayout.setVisibility(View.INVISIBLE);
									}
									// After the records are gone, the grid is rebuilt from the
									// default listing plus server entries, whatever the stored
									// mode.
									delete(bean.getFilename(),bean.getFileid(),bean.filetype,bean.getTitle(),bean.getFilePath());
									id_values.remove(bean.aelid);
									Common.DownlinkList.remove(bean.getDownloadLink());
									Common.DownloadIndicating.remove( bean.aelid);


									itemList.clear();
									select();
									selectLogin();
									deleteOpenedFile(bean.getFileid());	

									adapter = new ImageAdapter(GridViewPage.this,itemList);
									gv.setAdapter(adapter);

								}
							}).show();
						}
						else
						{
							prefs_Common.getString("aelid","");
							String filepath=bean.getFilePath();
							File file=new File(filepath);
							// The PDF's path is stored before ContentAnalyser is built. The drm
							// preference then picks the viewer: MuPDFActivity for a plain file
							// that exists, PdfDisplayView (by id) otherwise.
							edit_Common.putString("commonepubpath", bean.getFilePath()).commit();
							new ContentAnalyser(GridViewPage.this);
							if(!prefs_Common.getBoolean("drm",false))
							{
								if(file.exists())
								{
									Uri uri=Uri.parse(filepath);
									Intent intent = new Intent(GridViewPage.this,MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);	
									intent.putExtra("bookid", bean.getFileid());
									intent.putExtra("bookname", bean.getFilename());
									intent.setData(uri);
									startActivity(intent);
								}
								else
								{
									// A plain PDF whose file is gone triggers an alert. Its OK
									// button removes the book's records and rebuilds the grid.
									new AlertDialog.Builder(GridViewPage.this)
									.setMessage(getResources().getString(R.string.filenotfound))									
									.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) 
										{
											delete(bean.getFilename(),bean.getFileid(),bean.filetype,bean.getTitle(),bean.getFilePath());
											id_values.remove(bean.aelid);
											Common.DownlinkList.remove(bean.getDownloadLink());
											Common.DownloadIndicating.remove( bean.aelid);
											itemList.clear();
											select();
											selectLogin();
											adapter = new ImageAdapter(GridViewPage.this,itemList);
											gv.setAdapter(adapter);
											deleteOpenedFile(bean.getFileid());	
										}
									}).show();									
								}						
							}
							else
							{
								Intent intent=new Intent(GridViewPage.this,PdfDisplayView.class);
								intent.putExtra("bookid", bean.getFileid());
								intent.putExtra("bookname", bean.getFilename());
								startActivity(intent);
							} 
						}

					}

				}
			}
		}

	}


	/**
	 * Builds one bean and appends it to itemList. An image status of "yes" in any case sets
	 * imageStatus true. goingtoDown is true for local books and false for server entries. Ids come
	 * from beanid++, giving 0, 1, 2 and so on until selectLogin resets the counter. The bean field
	 * ends up holding the last bean added.
	 */
	public void AddObjectToList(String imagepath,String title,String author,int fileid,String imagestatus,String filename,String filepath,String aelid,String filetype, String version,int image,String titleDown,String downloadlink,boolean goingtoDown,boolean clickOpn){	
		bean = new ThumbnailBean();
		bean.setImagePath(imagepath);
		bean.setTitle(title);
		bean.setAuthor(author);
		bean.setFileid(fileid);
		bean.setFiletype(filetype);
		if("yes".equalsIgnoreCase(imagestatus))
			bean.setImageStatus(true);
		else
			bean.setImageStatus(false);
		bean.setFilename(filename);
		bean.setFilePath(filepath);
		bean.setAelid(aelid);
		bean.setVersion(version);
		bean.setImage(image);		
		bean.setTitle(title);
		bean.setDownloadLink(downloadlink);
		bean.setId(beanid++);
		bean.setgoingtoDown(goingtoDown);
		bean.setClickableOpn(clickOpn);
		itemList.add(bean);
	}	
	
	/**
	 * Logout task. In the background it deletes downloaded files and clears the login and book
	 * tables. Back on the UI thread it resets every download counter and list, then restarts the
	 * screen in front.
	 */
	public class DeleteLogout extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute()
		{			
			super.onPreExecute();
			dialog = ProgressDialog.show(GridViewPage.this,null,getResources().getString(R.string.deleting));
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			edit_Common.putInt("progressValue", 0).commit();
			edit_Common.putInt("DownloadComplete", 0).commit();
			edit_Common.putInt("TotalDownload", 0).commit();
			edit_Common.putBoolean("downloadprogress", false).commit();
			edit_Common.putBoolean("running", false).commit();
			Common.DownloadIndicating.clear();
			Common.DownlinkList.clear();
			Common.DownloadCompleteList.clear();			
			edit_Common.putBoolean("download_indicator",false).commit();
			Common.downloadChkLogout=false;
			// With both counters now 0, message 1 takes its completion branch and hides the
			// progress UI. Message 2 refreshes the current adapter.
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			// The screen in front is restarted as a new instance of the same class, so its list is
			// built again from the cleared tables.
			if(Common.currentActivity instanceof ThumbnailView)
			{
				Intent in=new Intent(GridViewPage.this,ThumbnailView.class);				
				startActivity(in);				
				finish();
			}else if(Common.currentActivity instanceof GridViewPage)
			{
				Intent in=new Intent(GridViewPage.this,GridViewPage.class);				
				startActivity(in);				
				finish();
			}

		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
					
		// For each server book, the local book path is deleted recursively through DeleteDir and
		// the cover image file is deleted. Both paths come from openedfiles, and missing or empty
		// paths are skipped.
		ArrayList<String> aelidList=selectAelId();					
				for(int i=0;i<aelidList.size();i++)
				{
					HashMap<String, String> hs=selectpathlogin(aelidList.get(i));
					if(hs.get("filepath")!=null)
					{
						if(hs.get("filepath").length()>0)
						{
							File target = new File(hs.get("filepath"));	
							if(target.exists())
							{
								DeleteDir dd = new DeleteDir();
								dd.deleteAll(target);
							}

						}
					}					
					if(hs.get("imagepath")!=null)
					{
						if(hs.get("imagepath").length()>0)
						{				
							File imagetarget=new File(hs.get("imagepath"));
							if(imagetarget.exists())
							{
								imagetarget.delete();	
							}	
						}	
					}					
					
				}
				try 
				{	
					// info.dat in the app's private files directory holds a serialized Vector. The
					// toString of each element is used as an aelid for delete("openedfiles",
					// aelid), which also clears that book's related rows.
					File f2 =new File(getFilesDir()+"/info.dat");
					
					if(f2.exists())
					{
						FileInputStream f1=new FileInputStream(getFilesDir()+"/info.dat");
						ObjectInputStream obj=new ObjectInputStream(f1);
						Vector<?> vect=(Vector<?>)obj.readObject();
						Enumeration<?> e = vect.elements();
						while(e.hasMoreElements())
						{
							delete("openedfiles",e.nextElement().toString());	

						}
						obj.close();
						f1.close();
					}					

					
					
					delete("loginDetails");
					delete("bookDetails");
					delete("lastopenedEncrypdf");
					delete("addnote");
					delete("BookMarkTable");
					delete("imagecontentdetails");					
					
					// info.dat is deleted only after its entries have been used to remove rows.
					if(f2.exists())
						{f2.delete();}

					// Deletes the files directly inside the dummyfileheader folder under external
					// storage plus Common.imagepaths. File.delete does not remove a subdirectory
					// that still has contents.
					String sdcard_pathString=Environment.getExternalStorageDirectory().toString();
					File file = new File(sdcard_pathString+Common.imagepaths+"/dummyfileheader");

					if (file.exists()&&file.isDirectory())
					{
						String[] children = file.list();
						for (int i1 = 0; i1 < children.length; i1++) 
						{
							new File(file, children[i1]).delete();
						}
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return null;
					
		}				
	}

	/**
	 * Removes one book. An epub's folder is deleted recursively. PDF notes and bookmarks are
	 * matched by file name, epub ones by title, and the other tables by fileid. Video and audio
	 * rows go only when epubData holds this same fileid; a non-numeric value there throws and is
	 * shown as a toast.
	 */
	public void delete(String filename,int fileid,String filetype,String title,String filePath)
	{		
		try{
			SQLiteDatabase db=dbh.getWritableDatabase();	
			if("epub".equalsIgnoreCase(filetype))
			{
				File target = new File(filePath);	
				if(target.exists())
				{
					DeleteDir dd = new DeleteDir();
					dd.deleteAll(target);
				}
			}
			
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();			
			db.execSQL("DELETE FROM addnotePDF WHERE fld_booktitle=?;",new Object[]{String.valueOf(filename)});
			db.execSQL("DELETE FROM BookMarkTablePDF WHERE fld_booktitle=?;",new Object[]{String.valueOf(filename)});
			edit_Common.putBoolean("loadautolastpage", false).commit();
			db.execSQL("DELETE FROM openedfiles WHERE fileid='"+fileid+"';");
			db.execSQL("DELETE FROM addnote WHERE fld_booktitle=?;",new Object[]{String.valueOf(title)});
			db.execSQL("DELETE FROM BookMarkTable WHERE fld_booktitle=?;",new Object[]{String.valueOf(title)});
			db.execSQL("DELETE FROM sortingbooks WHERE fileid='"+fileid+"';");
			db.execSQL("DELETE FROM bookcontents WHERE fileid='"+fileid+"';");
			db.execSQL("DELETE FROM titleofcontents WHERE fileid='"+fileid+"';");			
			db.execSQL("DELETE FROM autoloadpage WHERE bookname=?;",new Object[]{String.valueOf(title)});
			db.execSQL("DELETE FROM videopathopsdetails WHERE fileid='"+fileid+"';");

			if(epubData!=null)
			{
				if(Integer.valueOf(epubData.get("bookName"))==fileid)
				{					
					db.execSQL("DELETE FROM videocontentdetails WHERE fileid='"+epubData.get("bookName")+"';");
					db.execSQL("DELETE FROM audiocontentdetails WHERE fileid='"+epubData.get("bookName")+"';");
				}
			}
			db.close();	
			// While books remain, the toolbar stays disabled because delete mode is still on. Once
			// the last book is gone, the buttons are re-enabled.
			int val=deleteFuncCheking();
			if(val>0)
			{
				afterNormalListLoad(false);				
			}
			else
			{
				afterNormalListLoad(true);
			}
		}catch(Exception e){
			Toast.makeText(GridViewPage.this, e.toString(),Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * When a videocontentdetails row matches the file name, epubData becomes a new map holding the
	 * fileid of the last matching row. With no match, epubData keeps whatever it held before.
	 */
	public void checkkEpub3DB(String bookName)
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		int count=1;
		try 
		{
			Cursor c = db.rawQuery("select fileid from videocontentdetails where filename=?",new String[]{String.valueOf(bookName)});
			if(c.getCount()>0)
			{				
				epubData = new HashMap<String,String>();
				c.moveToFirst();
				count++;
				do 
				{
						epubData.put("bookName", c.getString(0).toString());
						Integer.valueOf(c.getString(0)).intValue();
					
				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}catch(Exception e){
		}
	}
	/**
	 * Returns the aelid of the first openedfiles row with this file name, or the initial value
	 * when none matches.
	 */
	public String selectaelid(String filename)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String value="";
		try{
			Cursor c=db.rawQuery("select aelid from openedfiles where filename=?",new String[]{String.valueOf(filename)});
			if(c.getCount()>0){
				c.moveToFirst();
				value=c.getString(0);
			}
			c.close();
			db.close();
		}catch(Exception e)
		{

		}
		return value;
	}
	/**
	 * Adds every openedfiles row and records each aelid in id_values. For epubs, isimageupdate
	 * "yes" takes the cover from column 15 instead of 3, and iseditupdate "yes" takes title and
	 * author from columns 13 and 14 instead of 5 and 6. For example, yes/no uses columns 15, 5 and
	 * 6. An epub row whose flags are neither yes nor no is left out.
	 */
	public boolean select()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state=false;
		try
		{
			Cursor c = db.rawQuery("select * from openedfiles",null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do {
					if(!id_values.contains(c.getString(7)))
					{
						id_values.add(c.getString(7));
					}					
					String filetype=c.getString(11);
					if("epub".equalsIgnoreCase(filetype))
					{						
						if("no".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate")))&&"no".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);

						}
						else if("yes".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate")))&&"no".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(15),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);

						}
						else if("no".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate")))&&"yes".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(3),c.getString(13),c.getString(14),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);

						}
						else if("yes".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate")))&&"yes".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(15),c.getString(13),c.getString(14),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);

						}

					}
					else
					{
						AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7),c.getString(11),c.getString(12),0,"","",true,true);
					}
				} while (c.moveToNext());
				state=true;
			}
			c.close();
			db.close();
		}catch(Exception e){}
		return state;
	}
	/**
	 * Appends server entries from bookDetails, skipping any aelid already in id_values. Columns: 4
	 * cover, 0 title (also the download title), 5 author, 2 aelid, 3 type, 1 download link.
	 * Entries get fileid 0 and goingtoDown false. beanid restarts at 0 here, so bean ids can
	 * repeat within one list.
	 */
	public void selectLogin()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();		
		try
		{			
			beanid=0;
			Cursor c = db.rawQuery("select * from bookDetails",null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do {
					if(!id_values.contains(c.getString(2)))
					{
							AddObjectToList(c.getString(4),c.getString(0),c.getString(5),0,"","","",c.getString(2),c.getString(3),"",0,c.getString(0),c.getString(1),false,true);

					}
					else if(id_values.size()==0)
					{	
							AddObjectToList(c.getString(4),c.getString(0),c.getString(5),0,"","","",c.getString(2),c.getString(3),"",0,c.getString(0),c.getString(1),false,true);

					}

				} while (c.moveToNext());

			}
			c.close();
			db.close();
		}catch(Exception e){
		}
	}
	/**
	 * True when loginDetails has any row, which this screen treats as logged in.
	 */
	public boolean loginstatus()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();		
		boolean state =false;
		try {
			Cursor c = db.rawQuery("select * from loginDetails", null);
			if(c.getCount()>0)
			{
				state =true;
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return state;
	}
	/**
	 * Returns the file path of the first openedfiles row for the aelid. Failures are shown as a
	 * toast and the initial value is returned.
	 */
	public String selectpath(String aelid) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		String path="";
		try 
		{
			Cursor c = db.rawQuery("select filepath from openedfiles where aelid=?",new String[]{String.valueOf(aelid)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				path=c.getString(0);
			}				
			c.close();
			db.close();
		}
		catch(Exception e)
		{
			Toast.makeText(GridViewPage.this, e.toString(),Toast.LENGTH_LONG).show();
		}
		return path;
	}
	/**
	 * Returns the file name of the first openedfiles row for the aelid, or the initial value when
	 * none is found.
	 */
	public String selectfilename(String aelid) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		String name="";
		try 
		{
			Cursor c = db.rawQuery("select filename from openedfiles where aelid=?",new String[]{String.valueOf(aelid)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				name=c.getString(0);
			}				
			c.close();
			db.close();
		}catch(Exception e)
		{

		}
		return name;
	}
	/**
	 * Returns the fileid of the first openedfiles row for the aelid, or 0 when none exists or the
	 * query fails.
	 */
	public int  selectfileid(String aelid) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		int fileid=0;
		try 
		{
			Cursor c = db.rawQuery("select fileid from openedfiles where aelid=?",new String[]{String.valueOf(aelid)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				fileid=c.getInt(0);
			}				
			c.close();
			db.close();
		}catch(Exception e){}
		return fileid;
	}
	/**
	 * Created during activity construction, so it runs on the main thread. Worker threads post
	 * codes here to touch views: 0 updates the bar, 1 updates the counter and handles completion,
	 * 2 refreshes the current adapter, and 3 resets everything after a failed download.
	 */
	Handler handler=new Handler()
	{	
		@Override
		public void handleMessage(final Message msg) 
		{
			super.handleMessage(msg);			
			if(msg.what==0)
			{
				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
				pb.setProgress(100-prefs_Common.getInt("progressValue",0));
			}
			if(msg.what==1)
			{
				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
				edit_Common=prefs_Common.edit();
				// Shows the total followed by completed plus one. For example, 3 queued with 1
				// finished displays "3 / 2", the number of the book now downloading.
				downloadview.setText(prefs_Common.getInt("TotalDownload",0)+" / "+(prefs_Common.getInt("DownloadComplete",0)+1));
				// A book that reaches 100 makes the screen in front reload its list. Clearing
				// downloadprogress lets the worker thread start the next queued book.
				if(prefs_Common.getInt("progressValue",0)==100)
				{
					if(Common.currentActivity instanceof ThumbnailView)
						((ThumbnailView)(Common.currentActivity)).updateListView();
					if(Common.currentActivity instanceof GridViewPage)
					{
						((GridViewPage)(Common.currentActivity)).updateListView();
					}
					edit_Common.putBoolean("downloadprogress", false).commit();
				}
				// All queued books are done. The progress UI is hidden, counters and shared queues
				// reset, the sort and info buttons come back, and rotation follows the user again.
				if(((prefs_Common.getInt("TotalDownload",0))==(prefs_Common.getInt("DownloadComplete",0))))
				{
					downloadview.setVisibility(View.INVISIBLE);
					edit_Common=prefs_Common.edit();
					edit_Common.putInt("progressValue", 0).commit();
					pb.setVisibility(View.INVISIBLE);
					edit_Common=prefs_Common.edit();
					edit_Common.putBoolean("running", false).commit();
					if(Common.currentAdapter instanceof ThumbnailAdapter )
					{
						((ThumbnailAdapter)(Common.currentAdapter)).notifyDataSetChanged();
					}
					if(Common.currentAdapter instanceof ImageAdapter)
					{
						((ImageAdapter)Common.currentAdapter).notifyDataSetChanged();
					}
					edit_Common.putInt("DownloadComplete",0).commit();
					edit_Common.putInt("TotalDownload",0).commit();
					edit_Common.putBoolean("downloadprogress",false).commit();
					Common.DownloadIndicating.clear();
					Common.DownlinkList.clear();
					Common.DownloadCompleteList.clear();
					edit_Common.putBoolean("download_indicator", false).commit();
					author.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
					info.setVisibility(View.VISIBLE);
					lastReading.setVisibility(View.VISIBLE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}
				else
				{
					// Lock the current orientation while downloads are running
					Configuration config = getResources().getConfiguration();
					// While downloads run, the screen is held in its current orientation and the
					// sort and info buttons are hidden.
					switch(config.orientation)
					{
					case Configuration.ORIENTATION_PORTRAIT:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);						
						break;
					}
					lastReading.setVisibility(View.INVISIBLE);
					downloadview.setVisibility(View.VISIBLE);
					author.setVisibility(View.INVISIBLE);
					name.setVisibility(View.INVISIBLE);
					info.setVisibility(View.INVISIBLE);
					pb.setVisibility(View.VISIBLE);
				}

			}
			if(msg.what==2)
			{
				if(Common.currentAdapter instanceof ThumbnailAdapter )
				{
					((ThumbnailAdapter)(Common.currentAdapter)).notifyDataSetChanged();
				}
				if(Common.currentAdapter instanceof ImageAdapter)
				{
					((ImageAdapter)Common.currentAdapter).notifyDataSetChanged();
				}		
			}
			// Failure path: the same reset as logout. The following message 1 then sees 0 of 0 and
			// hides the progress UI before the server's message is shown.
			if(msg.what==3)
			{
				edit_Common.putInt("progressValue", 0).commit();
				edit_Common.putInt("DownloadComplete", 0).commit();
				edit_Common.putInt("TotalDownload", 0).commit();
				edit_Common.putBoolean("downloadprogress", false).commit();
				edit_Common.putBoolean("running", false).commit();
				Common.DownloadIndicating.clear();
				Common.DownlinkList.clear();
				Common.DownloadCompleteList.clear();			
				edit_Common.putBoolean("download_indicator",false).commit();

				Common.downloadChkLogout=false;
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				new AlertDialog.Builder(GridViewPage.this)
				.setMessage(msgWifidisconnect).setNeutralButton(getResources().getString(R.string.ok),null).show();
			}		

		}
	};

	/**
	 * Shows the stored progress on the bar, inverted as 100 minus the stored value, the same way
	 * the handler does.
	 */
	public void setProgressUpdate() 
	{
		prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
		pb.setProgress(100-prefs_Common.getInt("progressValue",0));
	}
	/**
	 * Keeps posting messages 0 and 1 while "running" is true (a missing key counts as true) and
	 * the download indicator is set. The loop ends once the handler's completion branch, message 3
	 * or logout writes running=false.
	 */
	public class progressupdateTask extends AsyncTask<Object, Void, String>
	{		 
		@Override
		protected String doInBackground(Object... params) 
		{			
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);

			while(prefs_Common.getBoolean("running",true)==true)
			{				
				if(prefs_Common.getBoolean("download_indicator",false))
				{		
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);
				}
			}	
			return null;
		}


	}


	public void downStartProgress() 
	{		
		// A book already queued, or already completed in this session, is ignored. Otherwise its
		// link and aelid join the shared queues and TotalDownload grows by one.
		if(!Common.DownloadIndicating.contains(bean.aelid))
		{
			if(!Common.DownloadCompleteList.contains(bean.aelid))
			{
				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
				edit_Common=prefs_Common.edit();	
				pb.setVisibility(View.VISIBLE);
				downloadview.setVisibility(View.VISIBLE); 
				Common.DownlinkList.add(bean.getDownloadLink());
				Common.DownloadIndicating.add(bean.aelid);
				edit_Common.putInt("TotalDownload",prefs_Common.getInt("TotalDownload",0)+1).commit();
				handler.sendEmptyMessage(1);
				boolean downloadindicating=prefs_Common.getBoolean("download_indicator", false);			
				// A worker starts only when none is marked active. An active worker picks up the
				// new link itself, because it loops while DownlinkList is non-empty.
				if(!downloadindicating)
				{
					prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
					edit_Common=prefs_Common.edit();
					edit_Common.putBoolean("download_indicator", true).commit();	
					Common.downloadChkLogout=true;
					// Worker that downloads the queued links one after another
					new Thread(){
						public void run()
						{
							while(Common.DownlinkList.size()>0)
							{																			
								// downloadprogress limits the worker to one book at a time. It is
								// set true before a download starts and is cleared by the handler
								// when progress reaches 100, so the loop waits in between.
								boolean downloadprogress=prefs_Common.getBoolean("downloadprogress",false);
								if(!downloadprogress)
								{
									// The first queued book is removed by value once it is stored. A failure ends the loop:
									// message 3 empties the queue.
									String[] queued=Common.firstQueued();
									if(queued==null)
										break;
									// Common.firstQueued returns the link at index 0 and the aelid
									// at index 1. A null result ends the loop.
									String link=queued[0], aelid=queued[1];
									prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
									edit_Common=prefs_Common.edit();
									edit_Common.putBoolean("downloadprogress",true).commit();
									download=true;
									DownloadFile df=new DownloadFile();
									try
									{
										msgWifidisconnect=df.downloadingProcess(link,GridViewPage.this,pb);
									} catch (ConnectException e) 
									{
										e.printStackTrace();							
									}
									// A non-empty message means the download failed: message 3
									// clears the queue and the worker stops.
									if(msgWifidisconnect.length()>0)
									{
										handler.sendEmptyMessage(3);
										break;
									}
									else
									{
										// The downloaded book is processed with its title looked
										// up in bookDetails by link, and its OPF path is passed to
										// DownloadInfo. Only then are the link and aelid removed
										// and DownloadComplete incremented.
										ContentCreator cc = new ContentCreator(GridViewPage.this,df.getBookpath(),true,"epub",selectbookname(link));
										new DownloadInfo(cc.getOpfpath(),GridViewPage.this);
										Common.DownlinkList.remove(link);				
										edit_Common=prefs_Common.edit();
										edit_Common.putInt("DownloadComplete",prefs_Common.getInt("DownloadComplete",0)+1).commit();
										Common.DownloadIndicating.remove(aelid); 
										handler.sendEmptyMessage(1);
										handler.sendEmptyMessage(2);
									}
								}
							}										
						}
					}.start();	
				}
			}
		}
	}
	/** The title of a server book, by its download link. */
	public String selectbookname(String bookurl)
	{
		// Returns the bookname of the first bookDetails row with this download URL, or the initial
		// value when none matches.
		SQLiteDatabase db=dbh.getReadableDatabase();
		String name="";
		try
		{
			Cursor c=db.rawQuery("select bookname from bookDetails where bookurl=?",new String[]{bookurl});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				name=c.getString(0);
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{
		}
		return name;
	}
	/**
	 * Removes every row for the fileid across the reading, contents, media and PDF tables. It has
	 * no try block, so a database error reaches the caller.
	 */
	public void deleteOpenedFile(int bookid)
	{		
		SQLiteDatabase db=dbh.getWritableDatabase();
		db.execSQL("delete from lastopenedbook where fileid="+bookid);
		db.execSQL("delete from lastredbookDetails where  fileid="+bookid);
		db.execSQL("DELETE FROM openedfiles WHERE fileid="+bookid);
		db.execSQL("DELETE FROM sortingbooks WHERE fileid="+bookid);		
		db.execSQL("DELETE FROM bookcontents WHERE fileid="+bookid);	
		db.execSQL("DELETE FROM titleofcontents WHERE fileid="+bookid);
		db.execSQL("DELETE FROM videopathopsdetails WHERE fileid="+bookid);
		db.execSQL("DELETE FROM imagecontentdetails WHERE fileid="+bookid);
		db.execSQL("DELETE FROM lastopenedEncrypdf WHERE fileid="+bookid);
		db.close();
	}
	/**
	 * Turns the six toolbar buttons on or off together. They are off while delete mode is active.
	 */
	public void afterNormalListLoad(boolean flg)
	{
		appstore.setEnabled(flg);
		
		name.setEnabled(flg);
		author.setEnabled(flg);
		thumbnail.setEnabled(flg);
		lastReading.setEnabled(flg);
		info.setEnabled(flg);
	}
	/**
	 * Rebuilds the listing in the remembered mode. Unlike loadData, it replaces the adapter even
	 * when the query returned nothing, so an emptied list shows an empty grid.
	 */
	public void itemChk()
	{
		if(prefs_Common.getBoolean("selectbtnauthor",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author_click);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			selectWithSort("authorname");
		}
		else if(prefs_Common.getBoolean("selectbtnname",false))
		{
			name.setBackgroundResource(R.drawable.name_click);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			selectWithSort("bookname");
		}
		else if(prefs_Common.getBoolean("lastRedBooks",false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but);
			itemList.clear();
			selectWithDateandTime("fld_dattime");
		}
		else
		{
			itemList.clear();
			select();
			selectLogin();
		}
		
		adapter = new ImageAdapter(GridViewPage.this,itemList);
		gv.setAdapter(adapter);

	}

	/**
	 * Sets autoLoadCount to the number of lastopenedbook rows and keeps the last bookname in
	 * autoLoadPageData. With no rows the map is left unchanged.
	 */
	public void AutoLoadDBChk()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select bookname from lastopenedbook",null);			
			if(c.getCount()>0)
			{
				autoLoadPageData = new HashMap<String,String>();
				c.moveToFirst();
				autoLoadCount=0;
				do 
				{		
					if(c.getCount()!=0)
					{
						autoLoadPageData.put("bookName", c.getString(0).toString());
						autoLoadCount=c.getCount();
					}
				} while (c.moveToNext());
			}
			else
				autoLoadCount=0;
			c.close();
			db.close();
		}catch(Exception e){}
	}
	/**
	 * Same as AutoLoadDBChk but over openedpdf. The PDF delete path uses the resulting count.
	 */
	public void AutoLoadDBChkPDF()
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		try 
		{
			Cursor c = db.rawQuery("select bookname from openedpdf",null);			
			if(c.getCount()>0)
			{
				autoLoadPageData = new HashMap<String,String>();
				c.moveToFirst();
				autoLoadCount=0;
				do 
				{		
					if(c.getCount()!=0)
					{
						autoLoadPageData.put("bookName", c.getString(0).toString());
						autoLoadCount=c.getCount();
					}
				} while (c.moveToNext());
			}
			else
				autoLoadCount=0;
			c.close();
			db.close();
		}catch(Exception e){}
	}
	
	/**
	 * Returns the readdirection of the first openedfiles row with this file name. openingTask
	 * compares it with "rtl".
	 */
	public String selectReadDirection(String filename) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		String readDirection="";
		try 
		{
			Cursor c = db.rawQuery("select readdirection from openedfiles where filename=?",new String[]{String.valueOf(filename)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				readDirection=c.getString(0);
			}				
			c.close();
			db.close();
		}catch(Exception e){}
		return readDirection;
	}
	/**
	 * Returns the first bookcontents link (column 2) for the book, with backslashes turned into
	 * slashes: "OEBPS\ch1.xhtml" becomes "OEBPS/ch1.xhtml". With no rows, the one-element initial
	 * array keeps the index 0 access valid.
	 */
	public String selectContentValues(int fileid) 
	{
		DBhelper dbh=new DBhelper(this,"epub",null,Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		int count=0;
		String[]chapterids={""};
		String[]links={""};
		try 
		{
			Cursor c = db.rawQuery("select * from bookcontents where fileid="+fileid,null);
			if(c.getCount()>0)
			{
				chapterids=new String[c.getCount()];
				links=new String[c.getCount()];
				c.moveToFirst();
				do 
				{		
					chapterids[count]=c.getString(1);
					links[count]=c.getString(2);
					count++;
				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}catch(Exception e){}
		return links[0].replace("\\", "/");
	}
	/**
	 * Returns column 12 of the last openedfiles row with this fileid.
	 */
	public String getVersion(int bookid) 
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		String version="";
		try 
		{			
			Cursor c = db.rawQuery("select * from openedfiles where fileid="+bookid,null);			
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do 
				{					
					version=c.getString(12);
				} while (c.moveToNext());
			}				
			c.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return version;	
	}
	/**
	 * Waits in the background while load_flag is false (a missing key counts as true), then
	 * rebuilds the listing on the UI thread. It sets load_flag back to true and shows one-shot
	 * toasts for the already-in-library and invalid-book flags, resetting each flag after showing
	 * it.
	 */
	class BackTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) 
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			// Wait until loading elsewhere has finished
			while(prefs_Common.getBoolean("load_flag",true)==false)
			{
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{		
			inner_bottomlayout.setVisibility(View.VISIBLE);
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();
			edit_Common.putBoolean("load_flag", true).commit();
			if(prefs_Common.getBoolean("book_already_exsist", false)==true)
			{
				Toast.makeText(GridViewPage.this, getResources().getString(R.string.alreadylibrary), Toast.LENGTH_LONG).show();
				edit_Common=prefs_Common.edit();
				edit_Common.putBoolean("book_already_exsist", false).commit();
			}
			itemList.clear(); 
			if(prefs_Common.getBoolean("selectbtnauthor",false))
			{
				name.setBackgroundResource(R.drawable.name_but);
				author.setBackgroundResource(R.drawable.author_click);
				lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
				itemList.clear();
				if(selectWithSort("authorname"))
				{
					selectLogin();
					adapter = new ImageAdapter(GridViewPage.this,itemList);
					gv.setAdapter(adapter);
				}
			}
			else if(prefs_Common.getBoolean("selectbtnname",false))
			{
				name.setBackgroundResource(R.drawable.name_click);
				author.setBackgroundResource(R.drawable.author);
				lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
				itemList.clear();
				if(selectWithSort("bookname"))
				{
					selectLogin();
					adapter = new ImageAdapter(GridViewPage.this,itemList);
					gv.setAdapter(adapter);
				}
			}
			else if(prefs_Common.getBoolean("lastRedBooks",false))
			{
				name.setBackgroundResource(R.drawable.name_but);
				author.setBackgroundResource(R.drawable.author);
				lastReading.setBackgroundResource(R.drawable.reading_but);
				itemList.clear();
				if(selectWithDateandTime("fld_dattime"))
				{
					adapter = new ImageAdapter(GridViewPage.this,itemList);
					gv.setAdapter(adapter);
				}
			}
			else
			{
				itemList.clear();
				select();
				// The default listing adds server entries only when logged in.
				if(loginstatus())
				{
					selectLogin();
				}
				adapter = new ImageAdapter(GridViewPage.this,itemList);
				gv.setAdapter(adapter);
			}
			if(prefs_Common.getBoolean("checkvalidbook", true)==false)
			{
				Toast.makeText(GridViewPage.this, getResources().getString(R.string.validbook), Toast.LENGTH_LONG).show();
				edit_Common=prefs_Common.edit();
				edit_Common.putBoolean("checkvalidbook", true).commit();
			}
			if(itemList.size()>0)
			{
				loadingText.setVisibility(View.INVISIBLE);			
				inner_bottomlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				loadingText.setVisibility(View.VISIBLE);
				inner_bottomlayout.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Opens a downloaded epub. The constructor sets ThumbnailView.Videofileid. The background step
	 * stores the book in the shared preferences and builds a ContentAnalyser. The UI step sets
	 * reading direction and reader defaults, then starts PageDisplaySplit.
	 */
	public class openingTask extends AsyncTask<Void, Void, Void>
	{
		ContentAnalyser  cas;
		String Filename,Filepath,Title;
		int Fileid;
		public openingTask(String filename,String filepath,String fileTitle,int fileid) {
			this.Filename=filename;
			this.Filepath=filepath;
			this.Title=fileTitle;
			this.Fileid=fileid;
			ThumbnailView.Videofileid=Fileid;
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();
			edit_Common.putString("commonepubfilename",Filename).commit();
			edit_Common.putString("commonepubpath",Filepath).commit();
			edit_Common.putString("booktitle", Title).commit();
			edit_Common.putInt("bookid", Fileid).commit();			
			edit_Common.putInt("index",0).commit();				
			cas=new ContentAnalyser(GridViewPage.this,prefs_Common.getInt("bookid", 0));			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			String link=selectContentValues(Fileid);
			FindFixdLayout fixedLayoutDetails = new FindFixdLayout(link);
			ArrayList<String> strHeightWidth=fixedLayoutDetails.getFixedLayoutWidthHeight();
			ArrayList<String> strName=fixedLayoutDetails.getFixedLayoutName();
			for(int ii=0;ii<strHeightWidth.size();ii++)
			{
				String itr = strHeightWidth.get(ii);
				String name=strName.get(ii);
				if(name.length()!=0)
				{
					if(null!=itr.split(",")[0])
					{
						// Entries look like "width=W,height=H". For example,
						// "width=600,height=800" gives LayWidth "600" and LayHeight "800".
						if(itr.split(",")[0].split("=")[0].equalsIgnoreCase("width")||itr.split(",")[0].split("=")[0].equalsIgnoreCase("height"))
						{							
							String LayWidth=itr.split(",")[0].split("=")[1];
							String LayHeight=itr.split(",")[1].split("=")[1];
							if(LayWidth.length()==0&&LayHeight.length()!=0)
								{
								}
							
						}	
						
					}
				}
			}
			getVersion(prefs_Common.getInt("bookid", 0));
			String raedingDirection=selectReadDirection(prefs_Common.getString("commonepubfilename",""));
			// Arabic UI always turns right-to-left on. Otherwise it is on only when the book's
			// readdirection equals "rtl", ignoring case.
			if(!prefs_Common.getBoolean("arabic",false))
			{
				edit_Common.putBoolean("settingrtlon", false).commit();					
				if(raedingDirection.equalsIgnoreCase("rtl"))
				{					
					edit_Common.putBoolean("settingrtlon", true).commit();
				}
			}
			else
			{
				edit_Common.putBoolean("settingrtlon", true).commit();
			}
			// Each opening resets the reader to size 23 and Arial, with search, notes, bookmarks
			// and contents state cleared.
			edit_Common.putInt("fontsize",23).commit();
			edit_Common.putBoolean("tocfunc",false).commit();
			edit_Common.putBoolean("NoteClick",false).commit();
			edit_Common.putString("fontname","Arial").commit();
			edit_Common.putBoolean("bookmarkClick",false).commit();
			edit_Common.putString("searchText","").commit();
			edit_Common.putBoolean("search", false).commit();
			edit_Common.putString("addnotedetailsPDF","").commit();
			edit_Common.putString("addnotedetails","").commit();
			Intent in=new Intent(GridViewPage.this,PageDisplaySplit.class);						
			startActivity(in);
		}		
	}
	/**
	 * Sync: calls Common.host + "login/" with the stored user name and password URL-encoded as
	 * path segments. The server's message is shown when there is no internet or the response
	 * status is true.
	 */
	public class GetTask extends AsyncTask<Object, Void, String>
	{
		DownloadString ds;
		String message;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progdialog = ProgressDialog.show(GridViewPage.this,null,getResources().getString(R.string.sync));
		}
		protected String doInBackground(Object... params) 
		{
			GetLoginInfo gli=new GetLoginInfo(GridViewPage.this);
			String user=gli.getUname();
			String pwd=gli.getPwd();
			ds=new DownloadString();
			message=ds.DownloadStringMethod(Common.host+"login/"+Uri.encode(user)+"/"+Uri.encode(pwd),GridViewPage.this,null);
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			progdialog.dismiss();
			if(ds.getInternetAvailable() == false)
			{
				ShowAlertDialog();
			}
			else
			{
				if(ds.getStatus())
				{
					ShowAlertDialog();
				}
				super.onPostExecute(result);
			}
		}

		private void ShowAlertDialog() 
		{
			new AlertDialog.Builder(GridViewPage.this)
			.setMessage(message).setNeutralButton(getResources().getString(R.string.ok),null).show();
		}

	}
	/**
	 * Chooses "ar" when the arabic preference is set, otherwise "en". prefs_Common must already be
	 * assigned.
	 */
	private void checkLanguage()
	{
		if(prefs_Common.getBoolean("arabic", false))
		{
			Common.changeLanguage(GridViewPage.this, "ar");
		}
		else
		{
			Common.changeLanguage(GridViewPage.this, "en");
		}
	}
}
