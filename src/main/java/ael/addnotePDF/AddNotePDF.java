package ael.addnotePDF;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Notes of PDF books, stored in addnotePDF of the "epub" database and keyed by book title plus
 * page number.
 */
public class AddNotePDF {
	
	Context con;
	DBhelper dbh;

	public AddNotePDF(Context context) {
		con = context;
		dbh = new DBhelper(con, "epub", null, Common.dbversion);
	}

	// Query for adding user added notes into addnotePDF table//
	
	/**
	 * fld_totalpage is saved next to the page so the note's page can be placed in the book later.
	 */
	public void insert(int fld_pagenumber, String fld_booktitle, int fld_totalpage,
			String fld_dattime, String text) {

		SQLiteDatabase db = dbh.getWritableDatabase();
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("fld_pagenumber", fld_pagenumber);
			cv.put("fld_booktitle", fld_booktitle);
			cv.put("fld_totalpage", fld_totalpage);
			cv.put("fld_dattime", fld_dattime);
			cv.put("fld_addnote", text);
			db.insert("addnotePDF", null, cv);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
