/*
 * Registers a PDF file in the library unless openedfiles already has a row with the same filename.
 * A new file gets a fileid one above the current maximum. It is written to openedfiles,
 * sortingbooks and lastredbookDetails, with its base name as book name and "Unknown Author". A
 * duplicate only sets "book_already_exsist" to true in the "commonVariables" preferences. Each
 * helper opens and closes its own database.
 */
package ael.external;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class pdfContentCreator {
	DBhelper dbh;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;

	Context context;

	public pdfContentCreator(Context context, String filepath, String filetype) {

		dbh = new DBhelper(context, "epub", null,
				Common.dbversion);
		
			// The filename is the text between the last "/" and the last ".", so
			// "/sdcard/books/report.pdf" gives "report". The path needs a dot after its last
			// slash, or substring throws.
			String filename = filepath.substring(filepath.lastIndexOf("/") + 1,
					filepath.lastIndexOf("."));
			prefs_Common = context.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
	
		Log.i("checkalreadyadded(filename)::::", checkalreadyadded(filename)
				+ "::::" + filename);

		// The log line above runs this same query once already, so the duplicate check reaches the
		// database twice.
		if (checkalreadyadded(filename) == false) {

			// With an empty table, max(fileid) is NULL and reads as 0 here, so the first file gets
			// id 1.
			int fileid = selectFileId() + 1;

			// The three inserts run as separate writes with the same fileid, so a failure in one
			// leaves the others in place.
			insert(fileid, filename, filepath, filetype);
			insertforsort(fileid, filename, filepath, filetype);
			insertforLastRed(fileid, filename, filepath, filetype);
		} else {
			edit_Common = prefs_Common.edit();
			edit_Common.putBoolean("book_already_exsist", true).commit();
		}
	}

	private void insert(int fileid, String filename, String filepath,
			String filetype) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("filetype", filetype);
			db.insert("openedfiles", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	private void insertforsort(int fileid, String filename, String filepath,
			String filetype) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("filetype", filetype);
			cv.put("bookname", filename);
			cv.put("authorname", "Unknown Author");
			db.insert("sortingbooks", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertforLastRed(int fileid, String filename, String filepath,
			String filetype) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("filetype", filetype);
			cv.put("bookname", filename);
			cv.put("authorname", "Unknown Author");

			db.insert("lastredbookDetails", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 when the query fails as well as when the table is empty.
	 */
	public int selectFileId() {
		int output = 0;
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			Cursor c = db.rawQuery(
					"select max(fileid)" + " from openedfiles", null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				output = c.getInt(0);
			}
			c.close();
			db.close();

		} catch (Exception e) {
		}
		return output;
	}

	/**
	 * Matches on base name only, so files with the same name in different folders count as the
	 * same book.
	 */
	private boolean checkalreadyadded(String filename) {

		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		try {
			Cursor c = db.rawQuery(
					"select * from openedfiles where filename=?",
					new String[] { String.valueOf(filename) });
			if (c.getCount() > 0) {
				state = true;
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return state;
	}
}
