/*
 * Runs the library screen that lists the books stored on the device together with the logged-in
 * user's server books, and lets the user open, sort, delete, download and sync them. Every list
 * rebuild clears itemList and refills it through AddObjectToList. It uses one of select,
 * selectWithSort or selectWithDateandTime, then selectLogin for server books whose aelid is not in
 * id_values. loadNormalList then attaches the normal or the checkbox adapter, chosen by editclick.
 * The sort mode lives in three shared-preference flags: the toolbar handlers write them, and
 * checkingBooksAlighned and DeleteBackground read them back. Downloads share queues in Common with
 * the grid screen: downStartProgress enqueues a book and starts one worker thread, which reports
 * through handler messages 0 to 3 while preference counters track the totals. Each database helper
 * opens its own connection and closes it before returning normally.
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
import ael.thumbdelete.ThumbnailDeleteAdapter;
import ael.thumbdelete.ThumbnailDeleteViewHolder;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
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

public class ThumbnailView extends Activity {

	/**
	 * Rows the list view shows. Every rebuild clears it first and the select helpers append to it,
	 * so its order is the display order and its indexes match the list positions used by
	 * DeleteBackground.
	 */
	ArrayList<ThumbnailBean> itemList =new ArrayList<ThumbnailBean>();

	File filepath=new File(""+ Environment.getExternalStorageDirectory());		

	AlphaAnimation alphaUp;

	ProgressDialog progdialog;
	/**
	 * Shared progress bar, handed to DownloadFile by the worker thread. It shows 100 minus the
	 * progressValue preference, so a stored 30 draws 70.
	 */
	public static ProgressBar pb;
	/**
	 * Set by each openingTask to the fileid of the book being opened.
	 */
	public static int Videofileid = 0;

	RelativeLayout  bottomlayout;
	RelativeLayout inner_bottomlayout;

	ListView lv;

	SharedPreferences prefs_Common;

	Editor edit_Common;

	ProgressDialog pdg;

	boolean arabic;

	TextView loadtext;
	/**
	 * aelids of the books present in openedfiles. selectLogin skips server books whose aelid is
	 * listed, so a book already on the device is not shown twice.
	 */
	ArrayList<String> id_values=new ArrayList<String>();

	ThumbnailAdapter adapter;
	ThumbnailDeleteAdapter deleteadapter;
	/**
	 * True while the list is in delete mode. It is volatile because the title-refresh thread
	 * started in onOptionsItemSelected reads it off the UI thread.
	 */
	volatile boolean delete;
	PopupWindow popwindow;
	TextView logoutButton; 
	TextView syncButton;
	TextView loginBtn;
	/**
	 * Bean last built by AddObjectToList or last tapped. downStartProgress and the download
	 * dialogs act on this shared field, so a later tap changes the book they refer to.
	 */
	public ThumbnailBean bean;			

	/**
	 * When true, loadNormalList attaches the checkbox adapter with multiple choice.
	 */
	public boolean editclick=false;
	/**
	 * Next id handed out by AddObjectToList. selectLogin resets it to 0 before appending server
	 * books.
	 */
	int beanid=0;
	boolean download=false;
	/**
	 * Text returned by DownloadFile.downloadingProcess. Any non-empty text ends the worker loop
	 * and is shown by handler message 3.
	 */
	String msgWifidisconnect;	
	Button gridview;
	Button lastReading;
	Button appstore;
	Button author;
	Button info_icon;
	Button name;	
	TextView downloadview;

	/**
	 * Filled by checkkEpub3DB with a fileid under the key bookName. delete(String,int,...) clears
	 * the video and audio rows only when that fileid matches the book being deleted.
	 */
	HashMap<String, String> epubData=null;			
	TextView textViewStatus;		
	/**
	 * Number of lastredbookDetails rows with a non-empty fld_dattime, set by
	 * collectLastRedDBValue. While it is zero, the last-reading button does nothing.
	 */
	int lastRedCount = 0;
	/**
	 * Row count of openedfiles, set by bookDownloadornotDB. While it is zero, the name and author
	 * sort buttons do nothing.
	 */
	int autoLoadCountDownload = 0;

	DBhelper dbh;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Registered first so the handler and DeleteLogout can find, refresh or restart the screen
		// that is showing.
		Common.currentActivity=ThumbnailView.this;
		prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common= prefs_Common.edit();
		arabic=prefs_Common.getBoolean("arabic", false);
		// Runs before setContentView so the layout is inflated after the language choice is
		// applied.
		checkLanguage();
		setContentView(R.layout.thumbnailpage);

		lv = (ListView)findViewById(R.id.list);						

		lv.setOnItemClickListener(new itemClicked());			

		loadtext=(TextView) findViewById(R.id.ltext);

		appstore =(Button) findViewById(R.id.appstore);
		name= (Button) findViewById(R.id.name);
		author= (Button) findViewById(R.id.author);
		inner_bottomlayout =(RelativeLayout) findViewById(R.id.bottomlayout_inner);
		bottomlayout =(RelativeLayout) findViewById(R.id.bottomlayout);
		gridview =(Button) findViewById(R.id.gridview);
		lastReading =(Button) findViewById(R.id.reading);

		// Helper for the epub database. Every query method below opens its connection from it.
		dbh=new DBhelper(ThumbnailView.this,"epub", null,Common.dbversion);
		info_icon =(Button) findViewById(R.id.info_icon);
		loginBtn =(TextView) findViewById(R.id.loginBtn);

		pb =(ProgressBar) findViewById(R.id.progress);
		downloadview =(TextView) findViewById(R.id.downloadnumber);

		appstore.setOnClickListener(new OnClickListener()
		{
			@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
			public void onClick(View v) 
			{
				// A new popup is built on each tap and kept in popwindow so the inner listeners
				// can dismiss it.
				popwindow = new PopupWindow(ThumbnailView.this);
				popwindow.setTouchable(true);
				popwindow.setFocusable(true);
				popwindow.setWidth(LayoutParams.WRAP_CONTENT);
				popwindow.setHeight(LayoutParams.WRAP_CONTENT);
				popwindow.setBackgroundDrawable(new BitmapDrawable());

				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.loginbaselayout, null);
				popwindow.setContentView(view);
				// Placed at the top left, offset downward by the height of the account button.
				popwindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT,0,appstore.getHeight());
				logoutButton=(TextView) view.findViewById(R.id.loginBtn);
				syncButton=(TextView) view.findViewById(R.id.syncBtn);	

				// Sync relies on stored credentials, so it is enabled and drawn bright only when
				// loginDetails holds a row. The same check picks the login or the logout label.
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

				logoutButton.setOnClickListener(new OnClickListener()
				{	
					@Override
					public void onClick(View v) 
					{	
						popwindow.dismiss();								
						String s= getResources().getString(R.string.loginletter);
						String s1= getResources().getString(R.string.logoutletter);

						// The action follows the button's current label. The login label opens
						// LoginPage, or restarts this screen if a login row exists by the time of
						// the tap. The logout label asks for confirmation.
						if(logoutButton.getText().toString().equalsIgnoreCase(s))
						{
							if(loginstatus())
							{
								Intent in = new Intent(ThumbnailView.this, ThumbnailView.class);
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Request code 0. onActivityResult finishes this instance when the
								// started screen comes back with a canceled result.
								startActivityForResult(in, 0);
							}
							else
							{
								Intent in = new Intent(ThumbnailView.this, LoginPage.class);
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

				syncButton.setOnClickListener(new OnClickListener()
				{		
					@Override
					public void onClick(View v) 
					{	
						popwindow.dismiss();
						// GetTask repeats the login with the stored credentials in the background.
						new GetTask().execute();
					}
				});
			}
		});


		lastReading.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v) 
			{			
				// Counts the recorded reading times first. With none, the tap leaves the current
				// list and mode untouched.
				collectLastRedDBValue();
				if(lastRedCount!=0)
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but);
					// The three mode flags are kept mutually exclusive. checkingBooksAlighned and
					// DeleteBackground test them in the order author, name, last-read.
					edit_Common.putBoolean("lastRedBooks", true).commit();
					edit_Common.putBoolean("selectbtnauthor", false).commit();
					edit_Common.putBoolean("selectbtnname", false).commit();
					itemList.clear();
					// Last-read mode lists only lastredbookDetails rows, newest first, and never
					// appends server books.
					if(selectWithDateandTime("fld_dattime"))
					{	
						loadNormalList();					
					}
				}
			}
		});	


		name.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v) 
			{
				// Refreshes autoLoadCountDownload, so sorting is skipped while no book is stored
				// on the device.
				bookDownloadornotDB();
				if(autoLoadCountDownload!=0)
				{
					name.setBackgroundResource(R.drawable.name_click);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					edit_Common.putBoolean("lastRedBooks", false).commit();
					edit_Common.putBoolean("selectbtnauthor", false).commit();
					edit_Common.putBoolean("selectbtnname", true).commit();
					itemList.clear();
					// Server books from bookDetails are appended after the sorted local books, and
					// only when sortingbooks returned rows.
					if(selectWithSort("bookname"))
					{	
						selectLogin();
						loadNormalList();								
					}					
				}	
			}
		});

		author.setOnClickListener(new OnClickListener()
		{		
			public void onClick(View v)
			{
				bookDownloadornotDB();
				if(autoLoadCountDownload!=0)
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author_click);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					edit_Common.putBoolean("lastRedBooks", false).commit();
					edit_Common.putBoolean("selectbtnauthor", true).commit();
					edit_Common.putBoolean("selectbtnname", false).commit();
					itemList.clear();
					edit_Common.putBoolean("lastRedBooks", false).commit();
					if(selectWithSort("authorname"))
					{	
						selectLogin();
						loadNormalList();								
					}						
				}
			}
		});


		gridview.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				// Switches to the grid view of the same library and finishes this screen so it is
				// not left underneath.
				Intent in = new Intent(ThumbnailView.this, GridViewPage.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				ThumbnailView.this.finish();
			}
		});

		info_icon.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(ThumbnailView.this, LektzInfo.class);
				startActivity(intent);
			}
		});			
	}

	public void logoutFunctionality()
	{		
		// Asks for confirmation. The positive button only cancels, and the negative button carries
		// the logout.
		AlertDialog.Builder builder = new AlertDialog.Builder(ThumbnailView.this);				
		builder.setMessage(getResources().getString(R.string.continuelogout));						
		builder.setTitle(getResources().getString(R.string.logoutwarning));						
		builder.setPositiveButton(getResources().getString(R.string.cancel), null);
		builder.setNegativeButton(getResources().getString(R.string.logoutletter), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{
					Common.downloadChkLogout=false;

					prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);						
					// DeleteLogout removes book files and database rows in the background, while
					// the app folder below is removed right away on the UI thread.
					new DeleteLogout().execute();

					File path=new File(Environment.getExternalStorageDirectory()+"/Arabiclektzbooks");
					DeleteRecursive(path);										
				}
				catch(Exception e)
				{				

				}
			}
		});
		builder.show();
	}

	/**
	 * Removes children depth first because File.delete fails on a directory that still has
	 * entries. A plain file goes straight to delete.
	 */
	void DeleteRecursive(File fileOrDirectory) 
	{
		if(fileOrDirectory.isDirectory())
		{
			for(File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);
		}								

		fileOrDirectory.delete();
	}

	/**
	 * Empties the whole table. The name is joined into the SQL, and the shown callers pass fixed
	 * table names. An error shows as a toast.
	 */
	public void delete(String tablename)
	{
		try
		{
			SQLiteDatabase db=dbh.getWritableDatabase();
			db.execSQL("delete from "+ tablename);
			db.close();
		}
		catch(Exception e)
		{
			Toast.makeText(ThumbnailView.this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes one book's rows: the row in the given table that matches aelid, the sortingbooks row
	 * by aelid, then every row keyed by its fileid in the content, last-read and media tables.
	 */
	public void delete(String tablename, String aelid)
	{				
		try
		{		

			// The fileid is looked up before the writable connection opens, because selectfileid
			// opens and closes its own. With no matching openedfiles row the value stays 0, and
			// the fileid deletes then target fileid 0.
			int fileid=selectfileid(aelid);
			SQLiteDatabase db=dbh.getWritableDatabase();

			if(id_values.contains(aelid))
			{				
				// Dropped from id_values so selectLogin lists the server entry again.
				id_values.remove(aelid);
			}			

			db.execSQL("delete from "+ tablename +" where aelid=?", new Object[]{aelid});	
			db.execSQL("delete from sortingbooks where aelid=?", new Object[]{aelid});	
			db.execSQL("delete from bookcontents where fileid="+fileid);		
			db.execSQL("delete from titleofcontents where fileid="+fileid);
			db.execSQL("delete from lastredbookDetails where fileid="+fileid);
			db.execSQL("DELETE FROM sortingbooks WHERE fileid="+fileid);	
			db.execSQL("DELETE FROM videopathopsdetails WHERE fileid="+fileid);
			db.execSQL("DELETE FROM videocontentdetails WHERE fileid="+fileid);
			db.execSQL("DELETE FROM audiocontentdetails WHERE fileid="+fileid);
			db.execSQL("DELETE FROM imagecontentdetails WHERE fileid="+fileid);

			db.close();
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Sets lastRedCount to the number of rows whose fld_dattime is neither null nor empty. For
	 * example, one filled value, one null and one empty string give 1. If the query throws, the
	 * old count remains.
	 */
	public void collectLastRedDBValue()
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		try
		{	
			String str_selectQuery="select fld_dattime from lastredbookDetails";
			Cursor c=db.rawQuery(str_selectQuery, null);
			if(c.getCount() >0)
			{
				c.moveToFirst();
				lastRedCount=0;

				do
				{
					if(c.getCount()!=0 && c.getString(0)!=null && c.getString(0).length()>0)
					{			
						lastRedCount=lastRedCount+1;
					}
				}while(c.moveToNext());		
			}
			else
			{
				lastRedCount=0;
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}				
	}

	/**
	 * Rebuilds the default list (local books, then server books) and attaches a new adapter.
	 * Handler message 1 calls it when a download reaches 100.
	 */
	public void updateListView() 
	{
		itemList.clear();
		select();
		selectLogin();
		loadNormalList();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Returns the stored file path and image path for an aelid under the keys filepath and
	 * imagepath. The map stays empty when no openedfiles row matches or the query fails.
	 */
	public HashMap<String, String> selectpathlogin(String aelid) 
	{
		HashMap<String, String> hs = new HashMap<String, String>();		
		SQLiteDatabase db=dbh.getReadableDatabase();
		try{								

			Cursor c=db.rawQuery("select filepath,imagespath from openedfiles where aelid=?", new String[]{aelid});
			if(c.getCount() >0){			

				c.moveToFirst();
				String filepath = c.getString(0);
				String imagepath=c.getString(1);
				hs.put("filepath", filepath);
				hs.put("imagepath", imagepath);
			}
			c.close();
			db.close();
		}catch(Exception e){

		}
		return hs;
	}


	/**
	 * Collects column 2, the aelid, from every bookDetails row. The list is empty when there are
	 * no rows or the query fails.
	 */
	public ArrayList<String> selectAelId() 
	{
		ArrayList<String> aelidList=new ArrayList<String>();			
		SQLiteDatabase db=dbh.getReadableDatabase();
		try{

			Cursor c=db.rawQuery("select * from bookDetails ", null);
			if(c.getCount() >0){					
				c.moveToFirst();
				do
				{						
					aelidList.add(c.getString(2));
				}while(c.moveToNext());						
			}
			c.close();
			db.close();
		}catch(Exception e){

		}
		return aelidList;		
	}

	/**
	 * Returns column 0 of the last lastopenedbook row, or 0 when the table is empty.
	 */
	protected int getLastOpenedBook() 
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		int bookid=0;
		try
		{
			Cursor c=db.rawQuery("select * from lastopenedbook ", null);
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				do
				{
					c.getString(1);
					bookid=c.getInt(0);
				}while(c.moveToNext());						
			}

			c.close();
			db.close();
		}
		catch(Exception e)
		{

		}			
		return bookid;
	}	

	/**
	 * Opens each openedfiles row with this fileid. An epub row stores the reading preferences and
	 * starts PageDisplaySplit. Any other type opens in MuPDFActivity only if its file exists, so a
	 * missing file is skipped without notice.
	 */
	protected void getBookDetails(int bookid)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		try{

			Cursor c=db.rawQuery("select * from openedfiles where fileid="+bookid, null);
			if(c.getCount() >0){			

				c.moveToFirst();
				do{

					// Column 11 is the file type, 1 the file name, 2 the path and 5 the title, the
					// same layout that select() reads.
					String filetype=c.getString(11);		

					if("epub".equals(filetype))
					{
						prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);						
						edit_Common= prefs_Common.edit();
						edit_Common.putString("commonepubfilename",c.getString(1));
						edit_Common.putString("commonepubpath", c.getString(2));	
						edit_Common.putString("booktitle", c.getString(5));						
						edit_Common.putInt("bookid", c.getInt(0));
						edit_Common.commit();

						// Runs with the bookid just committed, so the preferences must be written
						// first.
						new ContentAnalyser(this,prefs_Common.getInt("bookid", 0));						

						Intent intent=new Intent(this, PageDisplaySplit.class);
						startActivity(intent);	
					}
					else
					{	
						String filepath=c.getString(2);
						String bookname=c.getString(1);

						File file = new File(filepath);
						if(file.exists())
						{	    	
							Uri uri = Uri.parse(filepath);
							Intent intent = new Intent(this, MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra("bookid", bookid);
							intent.putExtra("bookname", bookname);
							intent.setData(uri);
							startActivity(intent);
						}							
					}
				}while(c.moveToNext());						
			}
			c.close();
			db.close();
		}catch(Exception e){

		}				
	}	

	@Override
	protected void onDestroy() 
	{			
		super.onDestroy();
		// Drops the adapter reference, and with it its item views, once the activity is destroyed.
		adapter=null;
		System.gc();
	}

	@Override
	public void onStart() 
	{	
		super.onStart();
		// Set again on every start because another screen may have taken Common.currentActivity in
		// the meantime.
		Common.currentActivity=ThumbnailView.this;	

		checkLanguage();
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);	

		// With nothing queued, download flags left from an earlier run are cleared so the bar and
		// the worker logic start idle.
		if(Common.DownlinkList.size()==0)
		{
			edit_Common.putBoolean("downloadprogress", false).commit();
			edit_Common.putBoolean("download_indicator", false).commit();
		}

		itemList.clear();	

		// Fills id_values from openedfiles before any list is built, so selectLogin can hide
		// server books already on the device.
		arrangeBookInOrder();
		// BackTask rebuilds the list once load_flag allows it. The size check below runs earlier,
		// on the just-cleared itemList, so the empty text shows until BackTask sets the final
		// state.
		new BackTask().execute();
		if(itemList.size()<=0)
		{
			loadtext.setVisibility(View.VISIBLE);
			inner_bottomlayout.setVisibility(View.INVISIBLE);	
		}
		else
		{
			loadtext.setVisibility(View.INVISIBLE);
			inner_bottomlayout.setVisibility(View.VISIBLE);	
		}

		// Equal counters mean no counted download is pending, and this includes both being 0, so
		// the indicator and the counters are reset.
		if( prefs_Common.getInt("DownloadComplete", 0)==prefs_Common.getInt("TotalDownload", 0))
		{
			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common= prefs_Common.edit();
			edit_Common.putBoolean("download_indicator",false).commit();
			edit_Common.putInt("DownloadComplete", 0).commit();		
			edit_Common.putInt("TotalDownload", 0).commit();	
		}

		boolean downloadindicator=prefs_Common.getBoolean("download_indicator", false);				
		// While a download is still marked as running, the bar is restored and progressupdateTask
		// keeps posting handler messages 0 and 1 until running turns false.
		if(downloadindicator) 
		{
			pb.setVisibility(View.VISIBLE);
			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common= prefs_Common.edit();
			pb.setProgress(100-prefs_Common.getInt("progressValue", 0));
			edit_Common.putBoolean("running",true).commit();					
			new progressupdateTask().execute();	    	    
		}
		else
		{
			pb.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns column 2, the path, of the last openedfiles row with this fileid, or an empty
	 * string.
	 */
	private String getBookpath(int bookid) 
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String bookpath="";
		try{								

			Cursor c=db.rawQuery("select * from openedfiles where fileid="+bookid, null);
			if(c.getCount() >0)
			{			
				c.moveToFirst();
				do{
					bookpath=c.getString(2);
				}
				while(c.moveToNext());						
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{

		}	
		return bookpath;
	}	

	@Override
	protected void onPause() 
	{
		super.onPause();
		// pdg is set only by DeleteBackground, so it is null until the first deletion.
		if(pdg!=null)
		{
			pdg.dismiss();
		}
	}

	/**
	 * Keeps a single stored path. Every row of openedfilepath is updated, and a row is inserted
	 * only when the update touched none, as on an empty table.
	 */
	protected void insertfilePath(String filepath)
	{
		SQLiteDatabase db=dbh.getWritableDatabase();
		try
		{
			ContentValues cv=new ContentValues();
			cv.put("pathid",0);
			cv.put("filepath",filepath);

			int value=db.update("openedfilepath", cv, null, null);
			if(value==0)
			{				
				db.insert("openedfilepath", null, cv);				
			}
			db.close();
		}
		catch(Exception e){

		}
	}		

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);				
		// 0 is Activity.RESULT_CANCELED, the result a started screen returns when it sets none.
		// This screen then closes.
		if(resultCode == 0)
		{
			finish();
		}
	}			

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed here. The negative button, labelled yes, starts DummyActivity with
		// CLEAR_TOP, finishes this screen and exits the process. The positive button, labelled no,
		// only closes the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{		

			new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.exit)).setPositiveButton(getResources().getString(R.string.no), null)
			.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent intent = new Intent(ThumbnailView.this, DummyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					System.exit(0);
				}
			}
		 	).show();
			return true;
		}
		return super.onKeyDown(keyCode, event );

	}

	/**
	 * Returning false hides the menu in last-read mode. Otherwise edit (id 2) and add (id 1) are
	 * offered.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		boolean result = false;

		checkLanguage();
		if(!prefs_Common.getBoolean("lastRedBooks", false))
		{
			result = true;			
			menu.add(0, 2, 0, getResources().getString(R.string.editbooks)).setIcon(android.R.drawable.ic_menu_edit);						
			menu.add(0, 1, 1,getResources().getString(R.string.addbooks)).setIcon(android.R.drawable.ic_menu_add);	
		}

		return result;
	}	

	/**
	 * The language follows the arabic preference and defaults to English when the preference is
	 * absent.
	 */
	public void checkLanguage()
	{		    	
		if(prefs_Common.getBoolean("arabic", false))
		{
			Common.changeLanguage(this, "ar");
		}
		else
		{
			Common.changeLanguage(this, "en");
		}	    		    	
	}


	/**
	 * Rebuilt each time the menu opens. Add is always present. Item 2 reads cancel while delete
	 * mode is on and edit otherwise, and it is disabled while openedfiles is empty.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		boolean result = false;
		menu.clear();
		checkLanguage();
		if(!prefs_Common.getBoolean("lastRedBooks", false))
		{
			int val=deleteFuncCheking();			

			menu.add(0, 1, 1,getResources().getString(R.string.addbooks)).setIcon(android.R.drawable.ic_menu_add);	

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

			result = true;
		}
		return result;
	}	

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(final MenuItem item) 
	{		
		boolean result = false;
		// Item 2 toggles delete mode, and its current title tells entering from leaving. Item 1
		// opens FileManager and finishes this screen.
		switch (item.getItemId()) 
		{
		case 2:	
			if(itemList.size()>0)
			{						
				if(item.getTitle().equals(getApplicationContext().getResources().getString(R.string.editbooks)))
				{
					// While delete mode lasts, this thread sets the item back to the cancel title
					// and delete icon every 6 seconds on the UI thread. It ends once delete turns
					// false or the activity is finishing.
					Thread thread = new Thread()
					{	        		
						public void run() {
							try {
								do {
									sleep(6000);
									runOnUiThread(new Runnable() {
										public void run() {
											if (delete) {
												item.setTitle(getResources().getString(R.string.cancelbooks));
												item.setIcon(android.R.drawable.ic_menu_delete);
											}
										}
									});
								} while (delete && !isFinishing());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}						
						}
					};
					thread.start();
					// Set after the thread starts, but the thread sleeps 6 seconds before its
					// first check, so it sees the new value.
					delete=true;										

					// The toolbar buttons stay disabled until afterNormalListLoad(true) runs when
					// delete mode ends.
					name.setEnabled(false);
					author.setEnabled(false);
					gridview.setEnabled(false);
					info_icon.setEnabled(false);
					lastReading.setEnabled(false);
					appstore.setEnabled(false);

					// Must be set before the reload below, because loadNormalList reads it to
					// choose the checkbox adapter.
					editclick=true;

					if(prefs_Common.getBoolean("selectbtnauthor", false))
					{
						name.setBackgroundResource(R.drawable.name_but);
						author.setBackgroundResource(R.drawable.author_click);
						lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
						itemList.clear();
						if(selectWithSort("authorname"))	
						{														
							loadNormalList();							
						}															
					}

					else if(prefs_Common.getBoolean("selectbtnname", false))
					{							
						name.setBackgroundResource(R.drawable.name_click);
						author.setBackgroundResource(R.drawable.author);
						lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
						itemList.clear();
						if(selectWithSort("bookname"))	
						{
							loadNormalList();	
						}							
					}
					else if(prefs_Common.getBoolean("lastRedBooks", false))
					{
						name.setBackgroundResource(R.drawable.name_but);
						author.setBackgroundResource(R.drawable.author);
						lastReading.setBackgroundResource(R.drawable.reading_but);
						itemList.clear();
						if(selectWithDateandTime("fld_dattime"))	
						{									
							loadNormalList();	
						}							
					}
					else
					{
						// Default mode loads only openedfiles rows here and leaves out the server
						// books.
						itemList.clear();	
						if(select())					
						{
							lv.setItemsCanFocus(false);
							lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
							deleteadapter = new ThumbnailDeleteAdapter(this, itemList, R.layout.thumbnaildeletesimplerow);
							lv.setAdapter(deleteadapter);
						}
					}

				}
				else
				{
					editclick=false;

					// Nothing is checked, so delete mode ends and the normal list and buttons
					// return without a dialog.
					if(lv.getCheckedItemPositions().size()<=0)
					{
						itemList.clear();
						checkingBooksAlighned();
						afterNormalListLoad(true);											
						delete=false;
						return result;
					}
					else
					{
						delete=false;
						boolean deleteCount = false;
						int len=lv.getCount();
						// The array can keep positions whose value is false after they were
						// unchecked, so every position is tested instead of trusting the array's
						// size.
						SparseBooleanArray checked =lv.getCheckedItemPositions();

						for (int i = 0; i < len; i++)
						{
							if (checked.get(i)) 
							{
								deleteCount = true;
							}
						}

						if (deleteCount)
						{
							// The negative button, labelled yes, resets the item to edit and
							// starts DeleteBackground. The positive button, labelled no, only
							// restores the normal list and drops the selection.
							new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.delete))
							.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) 
								{							

									item.setTitle(R.string.editbooks);
									item.setIcon(android.R.drawable.ic_menu_edit);						

									new DeleteBackground().execute();	
								}
							})
							.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) 
								{							
									checkingBooksAlighned();
									afterNormalListLoad(true);	
								}
							}).show();
						}
						else
						{
							checkingBooksAlighned();
							afterNormalListLoad(true);
						}
					}
				}
			}
			break;
		case 1:
			editclick=false;
			Intent intent = new Intent(this, FileManager.class);
			intent.putExtra("previousactivity", "Thumbnailview");
			startActivity(intent);
			finish();
			break;			
		}
		result = super.onOptionsItemSelected(item);		
		return result;
	}	

	/**
	 * Attaches a new adapter over itemList: the checkbox adapter with multiple choice in delete
	 * mode, otherwise ThumbnailAdapter with single choice. Both adapters read itemList, so callers
	 * fill it first.
	 */
	@SuppressLint("NewApi")
	public void loadNormalList()
	{		
		lv.setItemsCanFocus(false);
		if (editclick ==true)
		{
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			deleteadapter = new ThumbnailDeleteAdapter(this, itemList, R.layout.thumbnaildeletesimplerow);
			lv.setAdapter(deleteadapter);
		}
		else
		{
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
			adapter= new ThumbnailAdapter(this,itemList);
			lv.setAdapter(adapter);	
		}
	}	


	/**
	 * Enables or disables all six toolbar buttons together.
	 */
	public void afterNormalListLoad(boolean flag)
	{		
		appstore.setEnabled(flag);		
		name.setEnabled(flag);
		author.setEnabled(flag);
		gridview.setEnabled(flag);
		info_icon.setEnabled(flag);
		lastReading.setEnabled(flag);
	}

	/**
	 * Appends server books from bookDetails whose aelid is not in id_values. Column 4 is the
	 * image, 0 the title, 5 the author, 2 the aelid, 3 the file type and 1 the download link.
	 * goingtoDown is false for these beans, which sends a tap to the download path.
	 */
	public void selectLogin()
	{	
		SQLiteDatabase db=dbh.getReadableDatabase();
		try
		{
			beanid=0;			
			Cursor c=db.rawQuery("select * from bookDetails", null);
			if(c.getCount() >0)
			{			
				c.moveToFirst();
				do
				{						
					if(!id_values.contains(c.getString(2)))
					{						
						AddObjectToList(c.getString(4),c.getString(0),c.getString(5),0,"","","",c.getString(2),c.getString(3),"",0,c.getString(0),c.getString(1),false,true);
					}
					else if(id_values.size()==0)
					{												
						AddObjectToList(c.getString(4),c.getString(0),c.getString(5),0,"","","",c.getString(2),c.getString(3),"",0,c.getString(0),c.getString(1),false,true);
					}								
				}
				while(c.moveToNext());								
			}
			c.close();
			db.close();			
		}
		catch(Exception e)
		{	

		}
	}	

	/**
	 * Builds one ThumbnailBean and appends it. An imagestatus of "yes" in any letter case sets the
	 * image flag, and anything else, null included, clears it. Each bean takes the current beanid
	 * and increments it, so successive calls give 0, 1, 2.
	 */
	public void AddObjectToList(String imagepath, String title, String author, int fileid, String imagestatus, String filename, String filepath, String aelid, String filetype, String version, int image, String titleDown, String downloadlink, boolean goingtoDown, boolean clickOpn)
	{
		bean = new ThumbnailBean();

		bean.setImagePath(imagepath);
		bean.setTitle(title);
		bean.setAuthor(author);				
		bean.setFileid(fileid);
		bean.setFiletype(filetype);
		if("yes".equalsIgnoreCase(imagestatus))
		{
			bean.setImageStatus(true);
		}
		else
		{
			bean.setImageStatus(false);
		}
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
	 * Returns the number of openedfiles rows, or 0 on error. It decides whether there is anything
	 * to delete.
	 */
	public int deleteFuncCheking()
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		int val=0;
		try{

			Cursor c=db.rawQuery("select * from openedfiles", null);			
			val=c.getCount();
			c.close();
			db.close();
		}
		catch(Exception e)
		{

		}
		return val;
	}

	/**
	 * Appends every openedfiles row and returns true when at least one row existed. Each aelid is
	 * also recorded once in id_values.
	 */
	public boolean select()
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		boolean state=false;
		try
		{			
			Cursor c=db.rawQuery("select * from openedfiles", null);
			if(c.getCount() >0)
			{					
				c.moveToFirst();

				do
				{	
					if(!id_values.contains(c.getString(7)))
					{				
						id_values.add(c.getString(7));
					}	

					String filetype=c.getString(11);	
					// For epub rows, the two update flags choose the source columns. An
					// isimageupdate of yes takes the image from column 15 instead of 3, and an
					// iseditupdate of yes takes title and author from 13 and 14 instead of 5 and
					// 6. For example, yes and no give image 15 with title 5. An epub row whose
					// flags are neither yes nor no, null included, adds nothing.
					if("epub".equalsIgnoreCase(filetype))
					{
						if("no".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate"))) && "no".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
						}
						else if("yes".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate"))) && "no".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(15),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
						}
						else if("no".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate"))) && "yes".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(3),c.getString(13),c.getString(14),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
						}
						else if("yes".equalsIgnoreCase(c.getString(c.getColumnIndex("isimageupdate"))) && "yes".equalsIgnoreCase(c.getString(c.getColumnIndex("iseditupdate"))))
						{
							AddObjectToList(c.getString(15),c.getString(13),c.getString(14),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
						}
					}
					else
					{	
						AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
					}								
				}while(c.moveToNext());					
				state=true;	
			}
			c.close();
			db.close();

		}
		catch(Exception e)
		{

		}

		return state;
	}	

	/**
	 * Lists lastredbookDetails newest first by the given column and keeps only rows whose column
	 * 15 is non-empty. It returns true whenever the table had rows, even if every row was skipped.
	 * The column name is joined into the SQL.
	 */
	public boolean selectWithDateandTime(String sortfield)
	{
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		try
		{			
			Cursor c=db.rawQuery("select * from lastredbookDetails order by " + sortfield + " DESC",null);
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				do
				{		
					if(c.getString(15)!=null && c.getString(15)!="" && c.getString(15).length()>0)
					{						
						AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
					}							
				}while(c.moveToNext());					
				state=true;	
			}
			c.close();
			db.close();

		}
		catch(Exception e)
		{
		}
		return state;
	}	

	/**
	 * Lists every sortingbooks row ordered by the given column, which callers pass as bookname or
	 * authorname. It returns true when any row exists.
	 */
	public boolean selectWithSort(String sortfield)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		boolean state=false;
		try
		{			
			Cursor c=db.rawQuery("select * from sortingbooks order by "+sortfield,null);

			if(c.getCount() >0)
			{					
				c.moveToFirst();
				do
				{		
					AddObjectToList(c.getString(3),c.getString(5),c.getString(6),c.getInt(0),c.getString(4),c.getString(1),c.getString(2),c.getString(7), c.getString(11), c.getString(12),0,"","",true,true);
				}
				while(c.moveToNext());					
				state=true;	
			}
			c.close();
			db.close();

		}
		catch(Exception e)
		{
		}
		return state;
	}

	/**
	 * Returns the aelid of the openedfiles row with this file name, or an empty string.
	 */
	public String selectaelid(String filename)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String value="";
		try
		{				
			Cursor c=db.rawQuery("select aelid from openedfiles where filename=?",new String[]{filename});

			if(c.getCount() >0)

			{					
				c.moveToFirst();

				value=c.getString(0);
			}


			c.close();
			db.close();

		}
		catch(Exception e)
		{

		}
		return value;
	}


	/**
	 * Logged in means loginDetails holds at least one row. A query error reads as logged out.
	 */
	public boolean loginstatus()
	{
		SQLiteDatabase db=dbh.getReadableDatabase();

		boolean state=false;

		try
		{			
			Cursor c=db.rawQuery("select * from loginDetails",null);

			if(c.getCount() >0)

			{
				state=true;
			}

			c.close();
			db.close();

		}
		catch(Exception e)
		{

		}

		return state;
	}



	/**
	 * Removes one stored book. For an epub name, its extracted folder and cover image are deleted
	 * from storage first, then its notes, bookmarks and database rows. The extension is the text
	 * after the last dot, so "a.b.epub" gives "epub", and a name without a dot is compared whole.
	 */
	public void delete(String filename, int fileid,String imagepath, String filepath, String title)
	{
		try
		{

			SQLiteDatabase db=dbh.getWritableDatabase();	

			if ("epub".equals(filename.substring(filename.lastIndexOf(".")+1, filename.length())))
			{
				File target = new File(filepath);								
				if (target.exists())
				{
					DeleteDir dd = new DeleteDir();							
					dd.deleteAll(target);
				}	

				File imagetarget = new File(imagepath);

				if (imagetarget.exists())
				{
					imagetarget.delete();					
				}
			}

			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			edit_Common.putBoolean("loadautolastpage", false).commit();

			// The PDF note and bookmark tables are keyed by file name, while the epub ones are
			// keyed by title.
			db.execSQL("DELETE FROM addnotePDF WHERE fld_booktitle=?", new Object[]{filename});			
			db.execSQL("DELETE FROM BookMarkTablePDF WHERE fld_booktitle=?", new Object[]{filename});
			db.execSQL("DELETE FROM openedfiles WHERE fileid='"+fileid+"';");				 
			db.execSQL("DELETE FROM addnote WHERE fld_booktitle=?", new Object[]{title});
			db.execSQL("DELETE FROM BookMarkTable WHERE fld_booktitle=?", new Object[]{title});
			db.execSQL("DELETE FROM sortingbooks WHERE fileid='"+fileid+"';");
			db.execSQL("DELETE FROM bookcontents WHERE fileid='"+fileid+"';");					
			db.execSQL("DELETE FROM titleofcontents WHERE fileid='"+fileid+"';");
			db.execSQL("DELETE FROM autoloadpage WHERE bookname=?", new Object[]{title});
			db.execSQL("DELETE FROM videopathopsdetails WHERE fileid='"+fileid+"';");
			// Media rows are removed only when checkkEpub3DB has run for this book and found the
			// same fileid.
			if(epubData!=null && Integer.valueOf( epubData.get("bookName")) == fileid){
				db.execSQL("DELETE FROM videocontentdetails WHERE fileid='"+epubData.get("bookName")+"';");
				db.execSQL("DELETE FROM audiocontentdetails WHERE fileid='"+epubData.get("bookName")+"';");
			}							

			db.execSQL("DELETE FROM bookDetails WHERE bookname=?", new Object[]{title});

			db.close();


			// The toolbar buttons are disabled while books remain and enabled once the library is
			// empty. DeleteBackground enables them after its loop in either case.
			int val=deleteFuncCheking();			

			if(val>0)
			{
				afterNormalListLoad(false);											
			}
			else
			{
				afterNormalListLoad(true);
			}
		}
		catch(Exception e)
		{

		}

	}			

	/**
	 * Deletes every row keyed by this fileid, including the last-opened entries. Unlike the other
	 * helpers it has no catch, so an SQL error reaches the caller.
	 */
	public void deleteOpenedFile(int bookid)
	{
		SQLiteDatabase db=dbh.getWritableDatabase();
		db.execSQL("delete from lastopenedbook where fileid="+bookid);
		db.execSQL("delete from lastredbookDetails where fileid="+bookid);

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
	 * Replaces epubData with a fresh map and stores, under bookName, the fileid of the last
	 * videocontentdetails row with this file name. The map stays empty when nothing matches.
	 */
	public void checkkEpub3DB(String bookName)
	{

		SQLiteDatabase db=dbh.getReadableDatabase();		
		try {  
			Cursor c=db.rawQuery("select fileid from videocontentdetails where filename=?",new String[]{bookName});
			epubData=new HashMap<String, String>();
			if(c.getCount() >0)
			{
				c.moveToFirst();

				do
				{
					epubData.put("bookName", c.getString(0).toString());

					Integer.valueOf(c.getString(0)).intValue();
				}while(c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}

	}	

	/**
	 * Returns the filepath stored for the aelid, or an empty string.
	 */
	public String selectpath(String aelid)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String path="";
		try
		{				
			Cursor c=db.rawQuery("select filepath from openedfiles where aelid=?",new String[]{aelid});
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				path=c.getString(0);
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{		
		}		
		return path;
	}


	/**
	 * Returns the filename stored for the aelid, or an empty string.
	 */
	public String selectfilename(String aelid_inc)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String name="";
		try
		{				
			Cursor c=db.rawQuery("select filename from openedfiles where aelid=?",new String[]{aelid_inc});
			if(c.getCount() >0)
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
	 * Appends every openedfiles aelid to id_values without clearing it first. It returns the last
	 * aelid, or an empty string when there are none.
	 */
	public String arrangeBookInOrder()
	{

		SQLiteDatabase db=dbh.getReadableDatabase();
		String aelid="";
		try
		{				
			Cursor c=db.rawQuery("select aelid from openedfiles",null);
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				do{

					aelid=c.getString(0);

					id_values.add(aelid);
				}
				while(c.moveToNext());

			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{		
		}		
		return aelid;
	}
	/**
	 * Returns the fileid for an aelid, or 0 when no row matches.
	 */
	public int selectfileid(String aelid)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();

		int fileid=0;
		try
		{				
			Cursor c=db.rawQuery("select fileid from openedfiles where aelid=?",new String[]{aelid});
			if(c.getCount() >0)
			{					
				c.moveToFirst();

				fileid=c.getInt(0);
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{		

		}		
		return fileid;

	}

	/**
	 * Performs the same bar update as handler message 0.
	 */
	public void setProgressUpdate()
	{
		prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
		pb.setProgress(100-prefs_Common.getInt("progressValue", 0));		
	}

	/**
	 * Rebuilds the list for the saved sort mode. In the author and name modes nothing is reloaded
	 * when sortingbooks is empty, and in every mode but last-read, server books are added only
	 * while logged in.
	 */
	public void checkingBooksAlighned() 
	{

		if(prefs_Common.getBoolean("selectbtnauthor", false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author_click);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("authorname"))	
			{														
				if(loginstatus())
				{
					selectLogin();
				}	
				loadNormalList();							
			}															
		}

		else if(prefs_Common.getBoolean("selectbtnname", false))
		{							
			name.setBackgroundResource(R.drawable.name_click);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
			itemList.clear();
			if(selectWithSort("bookname"))	
			{
				if(loginstatus())
				{
					selectLogin();
				}	
				loadNormalList();	
			}							
		}
		else if(prefs_Common.getBoolean("lastRedBooks", false))
		{
			name.setBackgroundResource(R.drawable.name_but);
			author.setBackgroundResource(R.drawable.author);
			lastReading.setBackgroundResource(R.drawable.reading_but);
			itemList.clear();
			if(selectWithDateandTime("fld_dattime"))	
			{					
				loadNormalList();	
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
			loadNormalList();
		}				
	}

	/**
	 * Routes a tap by the bean's state. Beans that are not clickable, such as books already
	 * queued, are ignored. Server books go to registration and download. Local epub and pdf books
	 * toggle their checkbox in delete mode and open otherwise.
	 */
	public void thumnailClickView(View v, int position) 
	{
		bean=(ThumbnailBean) adapter.getItem(position);

		if(bean.getClickableOpn())
		{
			if(!bean.getgoingtoDown())
			{		
				DifferenciateDownloadedBook ddb = new DifferenciateDownloadedBook(bean.getAelid());
				// When DifferenciateDownloadedBook reports true, the reading preferences for this
				// aelid are stored and ContentAnalyser runs before the download bookkeeping below.
				if(ddb.getStatus())
				{

					prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
					edit_Common = prefs_Common.edit();

					edit_Common.putString("commonepubpath", selectpath(bean.getAelid()));					
					edit_Common.putString("commonepubfilename", selectfilename(bean.getAelid()));
					edit_Common.putString("booktitle", bean.getTitle());
					edit_Common.putInt("bookid", selectfileid(bean.getAelid()));
					getVersion(prefs_Common.getInt("bookid", 0));
					edit_Common.putInt("index", 0).commit();
					edit_Common.commit();
					new ContentAnalyser(this);
				}

				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
				edit_Common= prefs_Common.edit();

				// The aelid, download link and user id go into the shared preferences before the
				// registration check.
				edit_Common.putString("aelid", bean.getAelid()).commit();
				edit_Common.putString("downloadlink", bean.getDownloadLink()).commit();

				GetLoginInfo gli = new GetLoginInfo(this);					
				edit_Common.putString("userid", gli.getUserid());	
				edit_Common.commit();

				GetAndroidIDS gas = new GetAndroidIDS(this);
				textViewStatus =(TextView)v.findViewById(R.id.status);
				Common.currentActivity=ThumbnailView.this;
				// The download goes ahead only after CheckSystemRegistered confirms this device
				// id.
				CheckSystemRegistered csr= new CheckSystemRegistered(gas.getAndroidID(),this, pb, bean.aelid);

				if(csr.checkRegister())
				{

					// With an empty queue the download starts at once. Otherwise the user confirms
					// adding the book to the running queue with the negative button, labelled OK.
					if(Common.DownlinkList.size()==0 && !Common.DownloadIndicating.contains(bean.aelid))
					{			
						// Made non-clickable so repeated taps do not queue the same book again.
						bean.setClickableOpn(false);
						downStartProgress();
					}
					else
					{
						new AlertDialog.Builder(ThumbnailView.this).setMessage(getResources().getString(R.string.multipleDownStart)).setNeutralButton(getResources().getString(R.string.no), null)
						.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{					
								bean.setClickableOpn(false);
								downStartProgress();
							}
						}
						).show();
					}				
				}			
			}
			else if ("epub".equals(bean.getFiletype()))
			{				
				if(delete)
				{
					bean.toggleChecked();	
					// The row view's tag holds the delete view holder, so its checkbox is set to
					// the bean's toggled state.
					ThumbnailDeleteViewHolder viewholder=(ThumbnailDeleteViewHolder)v.getTag();
					viewholder.getCheckBox().setChecked(bean.isChecked());					
				}	
				else
				{
					new openingTask(bean.getFilename(), bean.getFilePath(),bean.getTitle(),bean.getFileid()).execute();		
				}
			}
			else if ("pdf".equals(bean.getFiletype()))
			{
				if(delete)
				{
					bean.toggleChecked();	
					ThumbnailDeleteViewHolder viewholder=(ThumbnailDeleteViewHolder)v.getTag();
					viewholder.getCheckBox().setChecked(bean.isChecked());
				}	
				else
				{
					prefs_Common.getString("aelid", "");
					String filepath = bean.getFilePath();
					File file = new File(filepath);

					// The pdf path is stored before ContentAnalyser runs. The drm preference then
					// picks PdfDisplayView or MuPDFActivity.
					edit_Common.putString("commonepubpath", bean.getFilePath()).commit();
					new ContentAnalyser(this);
					if(!prefs_Common.getBoolean("drm", false))
					{
						if(file.exists())
						{	  
							Uri uri = Uri.parse(filepath);
							Intent intent = new Intent(this, MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra("bookid", bean.getFileid());
							intent.putExtra("bookname", bean.getFilename());
							intent.setData(uri);
							startActivity(intent);
						}
						else
						{
							// A missing file is offered for removal. OK deletes the record and its
							// rows and refreshes the list.
							new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.filenotfound)).setPositiveButton(getResources()
									.getString(R.string.ok), new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) 
										{									
											if("epub".equals(bean.getFiletype()))
											{
												new DeleteDrmBook(selectaelid(bean.getFilename()));
											}
											delete(bean.getFilename(),bean.getFileid(),bean.getImagePath(),bean.getFilePath(), bean.getTitle());
											deleteOpenedFile(bean.getFileid());
											updateListView();
										}
									}).show();		
						}
					}
					else 
					{
						Intent intent = new Intent(this, PdfDisplayView.class);
						intent.putExtra("bookid", bean.getFileid());
						intent.putExtra("bookname", bean.getFilename());
						startActivity(intent);
					}
				}
			}			
		}
	}	

	/**
	 * Enqueues the current bean's link and aelid unless that aelid is already downloading or done,
	 * then raises TotalDownload. Only a call made while download_indicator is false starts the
	 * worker thread; later calls only lengthen the queue that thread drains.
	 */
	public void downStartProgress()
	{
		if(Common.DownloadIndicating.contains(bean.aelid)||Common.DownloadCompleteList.contains(bean.aelid))
		{					
		}
		else
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common= prefs_Common.edit();	

			pb.setVisibility(View.VISIBLE);
			downloadview.setVisibility(View.VISIBLE);

			textViewStatus.setBackgroundResource(R.drawable.downloadingprog_start);
			textViewStatus.setText(getResources().getString(R.string.downloading));
			Common.DownlinkList.add(bean.getDownloadLink());
			Common.DownloadIndicating.add(bean.aelid);
			textViewStatus.setEnabled(false);
			edit_Common.putInt("TotalDownload", prefs_Common.getInt("TotalDownload", 0)+1).commit();
			// Posts message 1 right away so the counter shows the new total before the worker
			// starts.
			handler.sendEmptyMessage(1);
			boolean downloadindicating=prefs_Common.getBoolean("download_indicator", false);
			if(!downloadindicating)
			{
				prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
				edit_Common= prefs_Common.edit();
				edit_Common.putBoolean("download_indicator",true).commit();
				Common.downloadChkLogout=true;
				new Thread()
				{
					@Override
					public void run()
					{
						while(Common.DownlinkList.size()>0)
						{											
							// downloadprogress lets one download run at a time. The worker sets it
							// before each download, and handler message 1 clears it when
							// progressValue reaches 100, so the loop keeps polling until then.
							boolean downloadprogress = prefs_Common.getBoolean("downloadprogress",false);
							if(!downloadprogress)
							{
								// The first queued book is removed by value once it is stored. A failure ends the loop:
								// message 3 empties the queue.
								String[] queued=Common.firstQueued();
								if(queued==null)
									break;
								String link=queued[0], aelid=queued[1];
								edit_Common.putBoolean("downloadprogress", true).commit();
								download=true;
								DownloadFile df=new DownloadFile();
								try
								{
									msgWifidisconnect=df.downloadingProcess(link,ThumbnailView.this,pb);		
								}
								catch (ConnectException e)
								{
									e.printStackTrace();
								}
								// Any non-empty message counts as a failure: the loop stops, and
								// message 3 clears the queue and shows the text.
								if(msgWifidisconnect.length() > 0)
								{
									handler.sendEmptyMessage(3);										
									break;
								}									

								// Builds the book content from the downloaded path, titled from
								// bookDetails by its link, and DownloadInfo then reads the
								// resulting opf path.
								ContentCreator cc=new ContentCreator(ThumbnailView.this, df.getBookpath(), true,"epub", selectbookname(link));
								DownloadInfo di=new DownloadInfo(cc.getOpfpath(),ThumbnailView.this);															

								// Removing the link shrinks the queue that the while condition
								// tests. DownloadComplete counts the finished book, and messages 1
								// and 2 redraw the counters and adapters.
								Common.DownlinkList.remove(link);						
								edit_Common=prefs_Common.edit();
								edit_Common.putInt("DownloadComplete",prefs_Common.getInt("DownloadComplete", 0)+1).commit();
								Common.DownloadIndicating.remove(aelid);
								handler.sendEmptyMessage(1);
								handler.sendEmptyMessage(2);									
							}
						}		
					}		
				}.start();
			}
		}
	}	

	/** The title of a server book, by its download link. */
	public String selectbookname(String bookurl)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String name="";
		try
		{				
			// Returns an empty string when no bookDetails row has this url or the query fails.
			Cursor c=db.rawQuery("select bookname from bookDetails where bookurl=?",new String[]{bookurl});
			if(c.getCount() >0)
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

	// 0: progress value, 1: download counters and controls, 2: refresh adapters, 3: download failed
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			if(msg.what==0)
			{								
				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);											
				pb.setProgress(100-prefs_Common.getInt("progressValue", 0));
			}

			if(msg.what==1)
			{
				prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
				edit_Common = prefs_Common.edit();
				// Shows the total over the number of the book in progress, so TotalDownload 3 with
				// DownloadComplete 1 reads "3 / 2".
				downloadview.setText(prefs_Common.getInt("TotalDownload", 0)+" / "+(prefs_Common.getInt("DownloadComplete", 0)+1));	

				// A finished book refreshes whichever library screen is current and clears
				// downloadprogress so the worker can start the next download.
				if(prefs_Common.getInt("progressValue", 0)==100)
				{
					if(Common.currentActivity instanceof ThumbnailView)
					{
						((ThumbnailView)Common.currentActivity).updateListView();
					}
					if(Common.currentActivity instanceof GridViewPage)
					{
						((GridViewPage)Common.currentActivity).updateListView();
					}

					edit_Common.putBoolean("downloadprogress", false).commit();					
				}

				// All counted downloads are done. The counter and bar are hidden, the counters,
				// flags and the three Common queues are reset, and the buttons come back.
				if(prefs_Common.getInt("TotalDownload", 0)==prefs_Common.getInt("DownloadComplete", 0))
				{
					downloadview.setVisibility(View.INVISIBLE);
					edit_Common = prefs_Common.edit();
					edit_Common.putInt("progressValue", 0).commit();				

					pb.setVisibility(View.INVISIBLE);	
					edit_Common= prefs_Common.edit();
					edit_Common.putBoolean("running", false).commit();

					if(Common.currentAdapter instanceof ThumbnailAdapter)
					{
						((ThumbnailAdapter)Common.currentAdapter).notifyDataSetChanged();
					}

					if(Common.currentAdapter instanceof GridViewPage.ImageAdapter)
					{
						((GridViewPage.ImageAdapter) Common.currentAdapter).notifyDataSetChanged();
					}

					edit_Common.putInt("DownloadComplete",0).commit();		
					edit_Common.putInt("TotalDownload", 0).commit();	
					edit_Common.putBoolean("downloadprogress", false).commit();
					Common.DownloadIndicating.clear();
					Common.DownlinkList.clear();
					Common.DownloadCompleteList.clear();

					edit_Common.putBoolean("download_indicator",false).commit();
					author.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
					info_icon.setVisibility(View.VISIBLE);
					lastReading.setVisibility(View.VISIBLE);

					// SCREEN_ORIENTATION_USER releases the orientation lock set while downloads
					// were pending.
					setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_USER);
				}
				else
				{									
					downloadview.setVisibility(View.VISIBLE);
					author.setVisibility(View.INVISIBLE);
					name.setVisibility(View.INVISIBLE);
					info_icon.setVisibility(View.INVISIBLE);
					lastReading.setVisibility(View.INVISIBLE);										
					pb.setVisibility(View.VISIBLE);	

					// While downloads remain, the sort and info buttons are hidden and the screen
					// is held in its current orientation.
					switch (getResources().getConfiguration().orientation) 
					{
					case Configuration.ORIENTATION_PORTRAIT:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					}						
				}
			}

			if(msg.what==2)
			{
				if(Common.currentAdapter instanceof ThumbnailAdapter)
				{
					((ThumbnailAdapter) Common.currentAdapter).notifyDataSetChanged();
				}						
				if(Common.currentAdapter instanceof GridViewPage.ImageAdapter)
				{
					((GridViewPage.ImageAdapter) Common.currentAdapter).notifyDataSetChanged();
				}					
			}

			if(msg.what==3)
			{
				// Resets the same state as a finished batch, plus downloadChkLogout. It then posts
				// 1 and 2 so the counters and adapters redraw before the failure text appears.
				edit_Common.putInt("progressValue",0).commit();
				edit_Common.putInt("DownloadComplete",0).commit();		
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

				new AlertDialog.Builder(ThumbnailView.this).setMessage(msgWifidisconnect).setNeutralButton(getResources().getString(R.string.ok), null).show();				
			}
		}
	};

	/**
	 * Sets autoLoadCountDownload to the openedfiles row count, or 0 when the table is empty. A
	 * query error leaves the old value.
	 */
	public void bookDownloadornotDB()
	{
		SQLiteDatabase db=dbh.getReadableDatabase();

		try {

			Cursor c=db.rawQuery("select bookname from openedfiles", null);
			if(c.getCount() >0)
			{
				c.moveToFirst();
				autoLoadCountDownload=0;
				do
				{				
					if(c.getCount()!=0)
					{			
						autoLoadCountDownload=c.getCount();
					}
				}while(c.moveToNext());		

			}
			else
			{
				autoLoadCountDownload=0;
			}

			c.close();
			db.close();
		} catch (Exception e) {
		}

	}	

	/**
	 * Returns the readdirection stored for the file name, or an empty string.
	 */
	public String selectReadDirection(String filename)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String readDirection="";
		try
		{				
			Cursor c=db.rawQuery("select readdirection from openedfiles where filename=?",new String[]{filename});
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				readDirection=c.getString(0);
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{		
		}		
		return readDirection;
	}

	/**
	 * Returns the book's first bookcontents link with backslashes turned into slashes, so
	 * OEBPS\Text\ch1.xhtml becomes OEBPS/Text/ch1.xhtml. With no rows it returns an empty string.
	 * It uses its own DBhelper.
	 */
	public String selectContentValues(int fileid)
	{
		DBhelper dbh= new DBhelper(this, "epub", null, Common.dbversion);
		SQLiteDatabase db=dbh.getReadableDatabase();
		int count=0;

		String chapterids[]={""};
		String links[]={""};

		try
		{				
			Cursor c=db.rawQuery("select * from bookcontents where fileid="+fileid,null);
			if(c.getCount() >0)
			{	
				chapterids=new String[c.getCount()];
				links=new String[c.getCount()];
				c.moveToFirst();

				do
				{						
					chapterids[count]=c.getString(1);
					links[count]=c.getString(2);
					count++;							
				}while(c.moveToNext());				
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{				
		}		
		return links[0].replace("\\", "/");
	}

	/**
	 * Returns the version in column 12 of the last matching openedfiles row, or an empty string.
	 */
	public String getVersion(int bookid)
	{
		SQLiteDatabase db=dbh.getReadableDatabase();
		String version="";

		try
		{				
			Cursor c=db.rawQuery("select * from openedfiles where fileid="+bookid,null);
			if(c.getCount() >0)
			{					
				c.moveToFirst();
				do
				{
					version=c.getString(12);
				}
				while(c.moveToNext());						
			}

			c.close();
			db.close();
		}
		catch(Exception e)
		{			
		}		
		return version;
	}		

	/**
	 * Passes each list tap to thumnailClickView with the row view and its position.
	 */
	class itemClicked implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{	
			thumnailClickView(view,position);						
		}
	}	

	/**
	 * Opens a local epub. The background step stores the book preferences and builds the
	 * ContentAnalyser. The post step resets the reader settings, starts PageDisplaySplit and
	 * finishes this screen.
	 */
	public class openingTask extends AsyncTask<Void,Void,Void>
	{
		ContentAnalyser cas;				
		String Filename;
		String Filepath;
		String Title;
		int Fileid;

		public openingTask(String filename,String filepath,String fileTitle,int fileid)
		{
			this.Filename=filename;
			this.Filepath=filepath;	
			this.Title=fileTitle;
			this.Fileid=fileid;
			// Written to the static field when the task is constructed, before it runs.
			Videofileid=Fileid;
		}	

		@Override
		protected Void doInBackground(Void... params) 
		{			

			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);				
			edit_Common = prefs_Common.edit();

			edit_Common.putString("commonepubfilename",Filename);
			edit_Common.putString("commonepubpath", Filepath);	
			edit_Common.putString("booktitle", Title);
			edit_Common.putInt("bookid", Fileid);
			edit_Common.putInt("index", 0).commit();

			edit_Common.commit();			

			// Reads bookid back after the commit, so it gets the value just stored.
			cas = new ContentAnalyser(ThumbnailView.this,prefs_Common.getInt("bookid", 0));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			// The first content link is handed to FindFixdLayout to read the book's fixed-layout
			// sizes and names.
			String link=selectContentValues(Fileid);
			FindFixdLayout fixedLayoutDetails=new FindFixdLayout(link);

			ArrayList<String> strHeightWidth=fixedLayoutDetails.getFixedLayoutWidthHeight();
			ArrayList<String> strName=fixedLayoutDetails.getFixedLayoutName();

			String raedingDirection=selectReadDirection(prefs_Common.getString("commonepubfilename", ""));

			edit_Common.putString("searchText", "").commit();

			// With the English interface the book's readdirection decides: rtl turns settingrtlon
			// on and anything else turns it off. With the Arabic interface it is always on.
			if(prefs_Common.getBoolean("arabic", false)==false)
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

			// Each opening starts from default reader settings: font size 23, Arial, and no table
			// of contents, note, bookmark or search state.
			edit_Common.putInt("fontsize", 23).commit();
			edit_Common.putBoolean("tocfunc", false).commit();
			edit_Common.putString("fontname", "Arial").commit();

			edit_Common.putBoolean("NoteClick", false).commit();
			edit_Common.putBoolean("bookmarkClick", false).commit();

			edit_Common.putBoolean("search", false).commit();
			edit_Common.putString("searchText", "").commit();

			edit_Common.putString("addnotedetailsPDF", "").commit();
			edit_Common.putString("addnotedetails", "").commit();

			Intent in = new Intent(ThumbnailView.this, PageDisplaySplit.class);
			startActivity(in);
			finish();

			for(int ii=0;ii<strHeightWidth.size();ii++)
			{
				String itr=strHeightWidth.get(ii);
				String name=strName.get(ii);

				if(name.length()!=0)
				{
					if(itr.split(",")[0] != null && (itr.split(",")[0].split("=")[0].equalsIgnoreCase("width") || itr.split(",")[0].split("=")[0].equalsIgnoreCase("height")))
					{							
						String LayWidth=itr.split(",")[0].split("=")[1];
						String LayHeight=itr.split(",")[1].split("=")[1];

						if((LayWidth.length()==0) && LayHeight.length()!=0)
						{
						}
					}
				}
			}			

			getVersion(prefs_Common.getInt("bookid", 0));
		}
	} 

	/**
	 * Deletes the checked books behind a progress dialog, then rebuilds the list for the current
	 * sort mode.
	 */
	public class DeleteBackground extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();			
			pdg = ProgressDialog.show(ThumbnailView.this, getResources().getString(R.string.deleting),getResources().getString(R.string.pleasewait));  
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) 
		{
			// List positions index itemList directly, so itemList must still hold the list that
			// was shown when the items were checked.
			int len=lv.getCount();

			SparseBooleanArray checked =lv.getCheckedItemPositions();
			System.out.println("Deletesize="+lv.getCheckedItemPositions().size());

			for (int i = 0; i < len; i++)
			{
				if (checked.get(i))
				{															
					ThumbnailBean bean = itemList.get(i);	

					// checkkEpub3DB runs before delete so epubData names this book's fileid for
					// the media-table cleanup.
					new DeleteDrmBook(selectaelid(bean.getFilename()));
					checkkEpub3DB(bean.getFilename());
					delete(bean.getFilename(),bean.getFileid(),bean.getImagePath(),bean.getFilePath(), bean.getTitle());
					deleteOpenedFile(bean.getFileid());	

					// The book also leaves id_values, so its server entry can be listed again, and
					// leaves the download queues.
					id_values.remove(bean.aelid);
					Common.DownlinkList.remove(bean.getDownloadLink());		
					Common.DownloadIndicating.remove(bean.aelid);

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			itemList.clear();					

			// When the active sort table has become empty, its flag is cleared and only server
			// books are listed.
			if(prefs_Common.getBoolean("selectbtnauthor", false))
			{
				name.setBackgroundResource(R.drawable.name_but);
				author.setBackgroundResource(R.drawable.author_click);
				lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
				itemList.clear();
				if(selectWithSort("authorname"))	
				{														
					selectLogin();
				}
				else
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					edit_Common.putBoolean("selectbtnauthor", false).commit();
					selectLogin();
				}
			}
			else if(prefs_Common.getBoolean("selectbtnname", false))
			{							
				name.setBackgroundResource(R.drawable.name_click);
				author.setBackgroundResource(R.drawable.author);
				lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
				itemList.clear();
				if(selectWithSort("bookname"))	
				{
					selectLogin();
				}
				else
				{
					name.setBackgroundResource(R.drawable.name_but);
					author.setBackgroundResource(R.drawable.author);
					lastReading.setBackgroundResource(R.drawable.reading_but_not_select);
					edit_Common.putBoolean("selectbtnname", false).commit();
					selectLogin();
				}
			}
			else if(prefs_Common.getBoolean("lastRedBooks", false))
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
				if(loginstatus())
				{
					selectLogin();
				}
			}

			// editclick is already false here, so the normal adapter is restored.
			loadNormalList();
			afterNormalListLoad(true);

			if(pdg.isShowing())
			{
				pdg.dismiss();
			}

			if(itemList.size()>0)
			{
				loadtext.setVisibility(View.INVISIBLE);
				inner_bottomlayout.setVisibility(View.VISIBLE);	
			}
			else
			{
				loadtext.setVisibility(View.VISIBLE);
				inner_bottomlayout.setVisibility(View.INVISIBLE);	
			}
		}
	}

	/**
	 * Logs in again with the stored user name and password. Both are URL-encoded into the path
	 * under Common.host, so a slash in either stays inside one path segment.
	 */
	public class GetTask extends AsyncTask< Object, Void, String>
	{		
		String message;				
		DownloadString ds;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			progdialog = ProgressDialog.show(ThumbnailView.this, null, getResources().getString(R.string.sync));  
		}

		@Override
		protected String doInBackground(Object... params) 
		{

			GetLoginInfo gli= new GetLoginInfo(ThumbnailView.this);

			String user,pwd;		
			user=gli.getUname();
			pwd=gli.getPwd();	

			ds=new DownloadString();
			message=ds.DownloadStringMethod(Common.host+"login/"+Uri.encode(user)+"/"+Uri.encode(pwd),ThumbnailView.this,null);
			return null;
		}			

		@Override
		protected void onPostExecute(String result) 
		{	
			progdialog.dismiss();
			// Without a connection the downloader's message is shown. When connected, a false
			// status restarts this screen and a true status shows the message.
			if(!ds.getInternetAvailable())
			{
				ShowAlertDialog();		
			}
			else
			{	
				if(!ds.getStatus())
				{				
					Intent in = new Intent(ThumbnailView.this, ThumbnailView.class);
					startActivity(in);
					finish();
				}
				else
				{
					ShowAlertDialog();	
				}
				super.onPostExecute(result);
			}
		}	

		private void ShowAlertDialog()
		{
			new AlertDialog.Builder(ThumbnailView.this).setMessage(message)			
			.setNeutralButton(getResources().getString(R.string.ok), null).show();							
		}			
	}

	/**
	 * Logs out. The background step deletes downloaded files and the user's tables. The post step
	 * resets all download state and restarts whichever library screen is current.
	 */
	public class DeleteLogout extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			dialog = ProgressDialog.show(ThumbnailView.this, null, getResources().getString(R.string.deleting));  
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			if(dialog!=null)
			{
				if(dialog.isShowing())
				{
					dialog.dismiss();
				}
			}

			edit_Common.putInt("progressValue",0).commit();
			edit_Common.putInt("DownloadComplete",0).commit();		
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

			if(Common.currentActivity instanceof ThumbnailView)
			{
				Intent in = new Intent(ThumbnailView.this, ThumbnailView.class);
				startActivity(in);													
				finish();	
			}
			else if(Common.currentActivity instanceof GridViewPage)
			{
				Intent in = new Intent(ThumbnailView.this, GridViewPage.class);
				startActivity(in);													
				finish();	
			}
		}

		@Override
		protected Void doInBackground(Void... params) 
		{		

			// Files are removed before the table rows because selectpathlogin reads their paths
			// from openedfiles.
			ArrayList<String> aelidList=selectAelId();

			for(int i=0; i<aelidList.size();i++)
			{
				HashMap<String, String> hs = selectpathlogin(aelidList.get(i));
				if (hs.get("filepath") != null && hs.get("filepath").length()>0)
				{
					File target = new File(hs.get("filepath"));								
					if (target.exists())
					{
						DeleteDir dd = new DeleteDir();							
						dd.deleteAll(target);
					}
				}
				if(hs.get("imagepath")!=null && hs.get("imagepath").length()>0)
				{
					File imagetarget = new File(hs.get("imagepath"));

					if (imagetarget.exists())
					{
						imagetarget.delete();
					}
				}
			}
			try
			{
				// info.dat holds a serialized Vector of aelids. For each one, the openedfiles row
				// and the rows keyed by its fileid are deleted.
				File f2=new File(getFilesDir()+"/info.dat");
				if(f2.exists())
				{
					FileInputStream f1 = new FileInputStream(getFilesDir()+"/info.dat");
					ObjectInputStream obj= new ObjectInputStream(f1);							
					Vector<String> vect = new Vector<String>();						
					vect=(Vector<String>) obj.readObject();
					Enumeration<String> e = vect.elements();
					while (e.hasMoreElements())
					{		
						delete("openedfiles",e.nextElement().toString());						
					}
					obj.close();
					f1.close();
				}
				// The user tables are emptied and info.dat is removed afterwards, so the aelid
				// list is read before the file goes.
				delete("loginDetails");									
				delete("bookDetails");	
				delete("lastopenedEncrypdf");
				delete("addnote");
				delete("BookMarkTable");
				delete("imagecontentdetails");
				if(f2.exists())
				{
					f2.delete();
				}
				String sdcard_pathString=Environment.getExternalStorageDirectory().toString();
				// Deletes the files directly inside the dummyfileheader folder under
				// Common.imagepaths. Subfolders are not entered.
				File file=new File(sdcard_pathString+Common.imagepaths+"/dummyfileheader");
				if (file.exists() && file.isDirectory())
				{	        
					String[] children = file.list();
					for (int i = 0; i < children.length; i++)
					{
						new File(file, children[i]).delete();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Waits off the UI thread until load_flag is true, where an absent flag counts as true. It
	 * then sets the flag to true, shows any pending notices and rebuilds the list for the sort
	 * mode.
	 */
	class BackTask extends AsyncTask<Void, Void, Void>
	{	
		@Override
		protected Void doInBackground(Void... params) 
		{				
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			while(!prefs_Common.getBoolean("load_flag", true))
			{

			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common= prefs_Common.edit();
			edit_Common.putBoolean("load_flag", true).commit();

			// book_already_exsist and checkvalidbook are one-time notices: each is shown once and
			// then reset.
			if(prefs_Common.getBoolean("book_already_exsist", false))
			{
				Toast.makeText(ThumbnailView.this,getResources().getString(R.string.alreadylibrary),Toast.LENGTH_LONG).show();
				edit_Common= prefs_Common.edit();
				edit_Common.putBoolean("book_already_exsist", false).commit();
			}

			checkingBooksAlighned();
			afterNormalListLoad(true);

			if(!prefs_Common.getBoolean("checkvalidbook", true))
			{
				Toast.makeText(ThumbnailView.this,getResources().getString(R.string.validbook),Toast.LENGTH_LONG).show();
				edit_Common= prefs_Common.edit();
				edit_Common.putBoolean("checkvalidbook", true).commit();
			}			
			// This is where the empty text and the bottom bar get their final visibility after
			// onStart.
			if(itemList.size()>0)
			{
				loadtext.setVisibility(View.INVISIBLE);
				inner_bottomlayout.setVisibility(View.VISIBLE);	
			}
			else
			{
				loadtext.setVisibility(View.VISIBLE);
				inner_bottomlayout.setVisibility(View.INVISIBLE);	
			}
			super.onPostExecute(result);
		}
	}	

	/**
	 * Polls without pausing while the running preference is true, where an absent value counts as
	 * true. On each pass it posts messages 0 and 1 whenever download_indicator is set. Message 1
	 * ends the loop by clearing running once every counted download is done.
	 */
	public class progressupdateTask extends AsyncTask< Object, Void, String>
	{
		@Override
		protected String doInBackground(Object... params) 
		{
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);

			while(prefs_Common.getBoolean("running", true))
			{
				boolean downloadindicator=prefs_Common.getBoolean("download_indicator", false);
				if(downloadindicator)
				{
					handler.sendEmptyMessage(0);
					handler.sendEmptyMessage(1);									
				}					
			}	
			return null;
		}			
	}	
}
