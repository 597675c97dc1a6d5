/*
 * Adds and removes bookmark rows in BookMarkTable of the shared "epub" database. insert appends a
 * row on every call without looking for an existing match, so the same page can be stored more
 * than once. delete removes every row that matches title, chapter index and page number together,
 * which clears such repeats in one call.
 */
package ael.bookmark;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddBookmark 
{
	DBhelper dbh;
	Context con;
	public AddBookmark(Context con)
	{
		this.con=con;
		dbh=new DBhelper(this.con, "epub", null,Common.dbversion);
	}
	
	/**
	 * fld_dattime is stored exactly as passed; BookmarkView later shows this text unchanged.
	 */
	public void insert(int fld_pagenumber,int fld_chapterindex,String fld_booktitle,String fld_chaptertitle,int fld_totalpage,String fld_dattime)
	{
		SQLiteDatabase db;
		db=dbh.getWritableDatabase();
		try
		{
			ContentValues cv=new ContentValues();
			cv.put("fld_pagenumber",fld_pagenumber);
			cv.put("fld_chapterindex",fld_chapterindex);
			cv.put("fld_booktitle", fld_booktitle);
			cv.put("fld_totalpage", fld_totalpage);
			cv.put("fld_dattime",fld_dattime);
			cv.put("fld_chaptertitle", fld_chaptertitle);
			db.insert("BookMarkTable", null, cv);
			db.close();
		}
		catch (Exception e) 
		{
		}
	}
	public void delete(String booktitle,int chapterindex,int pagenumber)
	{
		try
		{
			SQLiteDatabase db;
			db = dbh.getWritableDatabase();
			// The title is bound as a parameter, while the two int values are joined into the SQL
			// text.
			db.execSQL("delete from BookMarkTable where fld_booktitle=? and fld_chapterindex="+chapterindex+" and fld_pagenumber="+pagenumber, new Object[]{booktitle});
			db.close();
		}
		catch(Exception e)
		{
		}
	}
}
