/*
 * Loads all bookmarks of one book when constructed, then decides whether a given page is
 * bookmarked. It sets a button's background and tag from that. changeButtonBackground reads only
 * the snapshot taken in the constructor, so bookmarks added later are seen only by a new instance.
 */
package ael.bookmarkPDF;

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

public class CheckBookmarkedPagePDF {
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	DBhelper dbh;
	Context cont;
	/**
	 * Keys are stored page numbers and values the total page counts, both as decimal strings. Two
	 * rows for the same page collapse to the last one read.
	 */
	HashMap<Object, Object> map=new HashMap<Object, Object>();
	
	
	public CheckBookmarkedPagePDF(Context con, String booktitle) 
	{
		this.cont=con;
		dbh=new DBhelper(con,"epub",null,Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		map.clear();
		try
		{
			Cursor c = db.rawQuery("select fld_pagenumber,fld_totalpage from BookMarkTablePDF where fld_booktitle=?",
					new String[] { String.valueOf(booktitle) });
	        if(c.getCount() > 0)
	        {
	        	c.moveToFirst();
	        	do
	        	{
	        		map.put(""+c.getInt(0), ""+c.getInt(1));
	        		
	        	}while(c.moveToNext());
	        }
    			    		
	        c.close();
	        db.close();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		
	}
	
	/**
	 * Tag "0" marks the page as bookmarked, "1" as not. The loop stops at the first match.
	 * Otherwise each entry resets the button, so with no match it ends in the "1" state.
	 */
	public void changeButtonBackground(Button button,int pagecount,int currentpage)
	{
		
		if(!map.isEmpty()){
		
		
		Set<Map.Entry<Object, Object>> set = map.entrySet();
		Iterator<Map.Entry<Object, Object>> i = set.iterator();
		while(i.hasNext())
		{
			Map.Entry<Object, Object> me=i.next();
			// scale the stored page number to the current page count
			int pagenow=(int) ((pagecount/Float.parseFloat(me.getValue().toString()))*(Float.parseFloat(me.getKey().toString())));
			if(pagenow == currentpage)
			{
				button.setBackgroundResource(R.drawable.bookmarked);
				button.setTag("0");
				prefs_Common = cont.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
   			    edit_Common = prefs_Common.edit();
   			    // Saves the stored page number, not the rescaled one.
   			    edit_Common.putInt("bookmarkedpage", Integer.parseInt(me.getKey().toString())).commit();
				break;
				
			}else{
				button.setBackgroundResource(R.drawable.dkbookmark);
				button.setTag("1");
				
			}
			
		}
	}else{
		button.setBackgroundResource(R.drawable.dkbookmark);
		button.setTag("1");
	}

	}
}
