/*
 * Activity that lists the bookmarks of the book named in shared preferences. onStart looks up the
 * file id for "commonepubfilename" and loads that file's chapter rows into the static chapterids.
 * It then reads the BookMarkTable rows for "booktitle" into itemList and attaches a new adapter.
 * This order matters because select divides by chapterids.length, so selectContentValues must run
 * first. Tapping a row writes its chapter index, page and page count to shared preferences, sets
 * loadautolastpage to false and finishes the activity.
 */
package ael.bookmark;

import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BookmarkView extends Activity
{
	BookmarkBean bean;
	BookmarkAdapter adapter;
	ArrayList<Object> itemList=new ArrayList<Object>();
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	ListView list;
	/**
	 * Static, so the array outlives this activity and is shared with any other user. It is
	 * replaced only when the file has content rows; otherwise the previous book's array stays. If
	 * it was never set, select throws inside its try, returns false and no adapter is attached.
	 */
	public static String[] chapterids;
	DBhelper dbh;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarkview);
		dbh=new DBhelper(BookmarkView.this, "epub", null,Common.dbversion);
		
		list=(ListView)findViewById(R.id.bookmarklist);
		list.setOnItemClickListener(new listClick());
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		prefs_Common=getSharedPreferences("commonVariables",MODE_PRIVATE);
		int fileid=selectFileId(prefs_Common.getString("commonepubfilename", ""));
		
		selectContentValues(fileid);
		
		// Cleared on each start so that coming back to the screen does not add the same bookmarks
		// twice.
		itemList.clear();
		if(select())
		{
			adapter=new BookmarkAdapter(BookmarkView.this, itemList);
			list.setAdapter(adapter);
		}
	}
	public void AddObjectToList(int pagenumber, int totalpage, int chapterindex,String chaptername,String titlename, String dattime)
	{
		bean=new BookmarkBean();
		bean.setPagenumber(pagenumber);
		bean.setTotalpage(totalpage);
		bean.setChapterindex(chapterindex);
		bean.setChaptername(chaptername);
		bean.setTitlename(titlename);
		bean.setDattime(dattime);
		itemList.add(bean);
	}
	
	public boolean select()
	{
		SQLiteDatabase db;
		db=dbh.getReadableDatabase();
		
		boolean state=false;
		prefs_Common=getSharedPreferences("commonVariables",MODE_PRIVATE);
		try
		{
			Cursor c = db.rawQuery("select * from BookMarkTable where fld_booktitle=?" , new String[]{prefs_Common.getString("booktitle", "")});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					// Worked example: page 5 of a chapter saved with 20 pages gives 0.25; in
					// chapter index 2 the indicator is 2.25; with 10 chapters that is 22.5, shown
					// as "22.5% into book". The float cast of the first operand makes this a
					// fractional division rather than an integer one.
					float chapterpercentage=((float)c.getInt(0)/c.getInt(4));
					float chapterindicator=c.getInt(1)+chapterpercentage;
					float bookpercentage=(chapterindicator/chapterids.length)*100;
					DecimalFormat dec=new DecimalFormat("##.##");
					String titlename=dec.format(bookpercentage)+"% into book";
					// Columns are taken by position: 0 page number, 1 chapter index, 3 chapter
					// title, 4 page count, 5 time text.
					AddObjectToList(c.getInt(0), c.getInt(4), c.getInt(1),c.getString(3),titlename, c.getString(5));
				}while(c.moveToNext());
				
				state=true;
			}
			c.close();
			db.close();
		}catch (Exception e) 
		{
		}
		return state;
	}
	
	/**
	 * Stores column 1 of each bookcontents row for this file, in query order. select uses only the
	 * array's length, as the book's chapter count.
	 */
	public void selectContentValues(int fileid)
	{
		SQLiteDatabase db;
		db=dbh.getReadableDatabase();
		int count=0;
		try
		{
			Cursor c = db.rawQuery("select * from bookcontents where fileid="+fileid , null);
			if(c.getCount()>0)
			{
				chapterids=new String[c.getCount()];
				
				c.moveToFirst();
				do
				{
					chapterids[count]=c.getString(1);
					count++;
				}while(c.moveToNext());
			}
			c.close();
			db.close();
		}catch (Exception e) 
		{
		}
	}
	
	/**
	 * Returns 0 when the filename has no row or the query fails. It opens its own DBhelper,
	 * separate from the field.
	 */
	private int selectFileId(String filename)
	{
		DBhelper dbh=new DBhelper(BookmarkView.this, "epub", null, Common.dbversion);
		SQLiteDatabase db;
		db=dbh.getReadableDatabase();
		int id=0;
		try
		{
			
			Cursor c=db.rawQuery("select fileid from openedfiles where filename=?", new String[]{filename});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				id=c.getInt(0);
			}
			c.close();
			db.close();
		}
		catch(Exception e)
		{
		}
		return id;
	}
	
	class listClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
		{
			BookmarkBean bean=(BookmarkBean)adapter.getItem(pos);
			prefs_Common=getSharedPreferences("commonVariables", MODE_PRIVATE);
			edit_Common=prefs_Common.edit();
			// Each put is committed on its own, so the four values are written one after another.
			edit_Common.putInt("index", bean.getChapterindex()).commit();
			edit_Common.putInt("bookmarkpagenumber", bean.getPagenumber()).commit();
			edit_Common.putInt("bookmarktotalpage", bean.getTotalpage()).commit();
			edit_Common.putBoolean("loadautolastpage", false).commit();
			BookmarkView.this.finish();
		}	
	}
}
