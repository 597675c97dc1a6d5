/*
 * Finds the bookmarked pages of one chapter and sets the bookmark button's look to match. The
 * constructor loads page number and saved page count pairs for the book and chapter into the
 * static map, clearing it first. Only the most recently constructed chapter is held, across all
 * instances. changeButtonBackground scales each stored page to the chapter's current page count.
 * On a match it shows the bookmarked icon with tag "0" and stores the stored page number under
 * "bookmarkedpage". Otherwise it shows a white or a dark icon, depending on the background color,
 * with tag "1".
 */
package ael.bookmark;

import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CheckBookmarkedPage 
{
	
	DBhelper dbh;
	/**
	 * Keys are stored page numbers and values are the page counts at save time, both kept as
	 * decimal strings.
	 */
	public static HashMap<Object,Object> map = new HashMap<Object, Object>();
	SharedPreferences.Editor edit_Common;
	SharedPreferences prefs_Common;
	Context cont;
	public CheckBookmarkedPage(Context con,String booktitle,int chapterindex)
	{
		this.cont=con;
		
		dbh=new DBhelper(con, "epub", null,Common.dbversion);
		SQLiteDatabase db;
		db=dbh.getReadableDatabase();
		map.clear();
		
		try
		{
			
			Cursor c = db.rawQuery("select fld_pagenumber,fld_totalpage from BookMarkTable where fld_booktitle=? and fld_chapterindex="+chapterindex , new String[]{booktitle});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					// Rows with the same page number fold into one key, and the last row read sets
					// its page count.
					map.put(""+c.getInt(0),""+c.getInt(1));
				}while(c.moveToNext());
			}
			c.close();
			db.close();
		}
		catch (Exception e) 
		{}
	
	}
	public void changeButtonBackground(Button button,int pagecount,int currentpage) 
	{
		prefs_Common=cont.getSharedPreferences("commonVariables",Context.MODE_PRIVATE);
		
		if(!map.isEmpty())
		{
			Set<Map.Entry<Object, Object>> set=map.entrySet();
			Iterator<Map.Entry<Object, Object>> i=set.iterator();
			while(i.hasNext())
			{
				Map.Entry<Object, Object> me=i.next();
				// scale the stored page number from the bookmarked page count to the current one
				int pagenow=(int)((pagecount/Float.parseFloat((me.getValue().toString())))*Float.parseFloat((me.getKey().toString())));
				// Non-matching entries set the unmarked icon as the loop goes, so the break keeps
				// a match from being overwritten by later entries.
				if(pagenow==currentpage)
				{
					button.setBackgroundResource(R.drawable.bookmarked);
					button.setTag("0");
					prefs_Common=cont.getSharedPreferences("commonVariables",Context.MODE_PRIVATE);
					edit_Common=prefs_Common.edit();
					edit_Common.putInt("bookmarkedpage",Integer.parseInt(me.getKey().toString())).commit();
					break;
				}
				else if(prefs_Common.getString("backgroundcolor","#FFFFFF").equalsIgnoreCase("#000000"))
				{
					button.setBackgroundResource(R.drawable.whitebookmark);
					button.setTag("1");
				}
				
				else
				{
					button.setBackgroundResource(R.drawable.dkbookmark);
					button.setTag("1");
				}
			}
		}
		else
		{
			// With no bookmarks in this chapter, a black background gets the white icon and any
			// other color gets the dark one.
			if(prefs_Common.getString("backgroundcolor","#FFFFFF").equalsIgnoreCase("#000000"))
			{
				button.setBackgroundResource(R.drawable.whitebookmark);
				button.setTag("1");
			}
			else
			{
				button.setBackgroundResource(R.drawable.dkbookmark);
				button.setTag("1");
			}
		
		}
	}

}
