/*
 * Stores a user's note, with page, chapter, book title, total pages and a timestamp string, as one
 * row of the addnote table in the 'epub' database.
 */
package minodex.lektz;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddNote {
	
	Context con;
	DBhelper dbh;

	public AddNote(Context Con) {
		con = Con;
		// Each AddNote builds its own helper; the database file opens only when insert asks for
		// it.
		dbh = new DBhelper(con, "epub", null, Common.dbversion);
	}

	// Query for adding user added notes into addnote table//
	
	public void insert(int fld_pagenumber, int fld_chapterindex,
			String fld_booktitle, String fld_chaptertitle, int fld_totalpage,
			String fld_dattime, String text) {

		// This call sits outside the try, so an error opening the database reaches the caller.
		SQLiteDatabase db = dbh.getWritableDatabase();
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("fld_pagenumber", fld_pagenumber);
			cv.put("fld_chapterindex", fld_chapterindex);
			cv.put("fld_booktitle", fld_booktitle);
			cv.put("fld_totalpage", fld_totalpage);
			cv.put("fld_dattime", fld_dattime);
			cv.put("fld_chaptertitle", fld_chaptertitle);
			cv.put("fld_addnote", text);
			// insert returns -1 on failure rather than throwing and that result is dropped; any
			// exception in this block is caught and ignored, so the caller gets no sign either
			// way.
			db.insert("addnote", null, cv);
			db.close();
		} catch (Exception e) {

		}
	}

}
