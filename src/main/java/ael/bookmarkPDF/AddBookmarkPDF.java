/*
 * Stores and removes PDF bookmarks in the BookMarkTablePDF table of the "epub" database. Each call
 * opens a writable database from the helper, does one statement and closes it.
 */
package ael.bookmarkPDF;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddBookmarkPDF {
	Context con;
	DBhelper dbh;

	public AddBookmarkPDF(Context con) {
		this.con = con;
		dbh = new DBhelper(this.con, "epub", null, Common.dbversion);
	}

	/**
	 * Adds one row per call, even if the same page is already bookmarked; fld_totalpage keeps the
	 * page count the bookmark was made against. Errors are printed, not rethrown.
	 */
	public void insert(String bmtext, int fld_pagenumber,
			String fld_booktitle, String fld_dattime,int totalPg) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try
		{
		ContentValues cv = new ContentValues();
		cv.put("fld_bmtext", bmtext);
		cv.put("fld_pagenumber", fld_pagenumber);
		cv.put("fld_booktitle", fld_booktitle);
		cv.put("fld_dattime", fld_dattime);
		cv.put("fld_totalpage", totalPg);
		db.insert("BookMarkTablePDF", null, cv);
		db.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void delete(String booktitle,int pagenumber)
	{
		try
		{
		SQLiteDatabase db = dbh.getWritableDatabase();
		// Removes every row matching both title and page; a null title matches the literal text
		// "null". Any exception is swallowed, so the caller cannot tell whether anything was
		// removed.
		db.execSQL("delete from BookMarkTablePDF where fld_booktitle=? and fld_pagenumber=?",
				new Object[] { String.valueOf(booktitle), pagenumber });
		db.close();
		}catch(Exception e)
		{}
	}
}
