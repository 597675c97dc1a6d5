/*
 * Locates the OPF and NCX files of the book folder stored under "commonepubpath" in the
 * "commonVariables" preferences, using the book's container.xml. It then records in those
 * preferences whether CheckEncryption flags the package, along with its version, id, file type and
 * pass values. When the package is not flagged, these values are set to empty strings. Both
 * constructors do this work, and the one-argument form also looks up the file id of
 * "commonepubfilename". Any exception ends the constructor silently, so the preferences may be
 * left unchanged or partly written.
 */
package ael.external;

import ael.extractor.TitleFileFinder;
import ael.security.CheckEncryption;
import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class ContentAnalyser {
	String target1, opfPath, ncxPath;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	DBhelper dbh;

	public ContentAnalyser(Context con) {
		try {
			prefs_Common = con.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
			dbh = new DBhelper(con, "epub", null, Common.dbversion);
			File target = new File(prefs_Common.getString("commonepubpath", ""));
			target1 = target.toString();
			TitleFileFinder tff = new TitleFileFinder(target.toString(),
					target + "/META-INF/container.xml");
			// Backslashes are replaced so later path handling sees only slashes.
			opfPath = tff.getOPF().replace("\\", "/");
			ncxPath = tff.getNCX().replace("\\", "/");
			selectFileId(prefs_Common.getString("commonepubfilename", ""));
			
			CheckEncryption cek = new CheckEncryption(opfPath);
			if (cek.getStatus()) {
				// Each value is committed on its own, so the keys are written one at a time, not
				// as one batch.
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", true).commit();
				edit_Common.putString("version", cek.getVersion()).commit();
				edit_Common.putString("aelid", cek.getAelid()).commit();
				edit_Common.putString("filetype", cek.getFileType()).commit();
				edit_Common.putString("aelpass", cek.getAelPass()).commit();
				
			} else {
				// Clearing the keys keeps values from a previously opened protected book from
				// carrying over.
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", false).commit();
				edit_Common.putString("aelid", "").commit();
				edit_Common.putString("version", "").commit();
				edit_Common.putString("filetype", "").commit();
				edit_Common.putString("aelpass", "").commit();
				
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Does the same preference work as the other constructor, without the file id lookup.
	 */
	public ContentAnalyser(Context con, int fileid) {
		try {
			dbh = new DBhelper(con, "epub", null, Common.dbversion);
			prefs_Common = con.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
			File target = new File(prefs_Common.getString("commonepubpath", ""));
			target1 = target.toString();
			TitleFileFinder tff = new TitleFileFinder(target.toString(), target
					.toString()
					+ "/META-INF/container.xml");
			opfPath = tff.getOPF().replace("\\", "/");
			ncxPath = tff.getNCX().replace("\\", "/");
			CheckEncryption cek = new CheckEncryption(opfPath);
			if (cek.getStatus()) {
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", true).commit();
				edit_Common.putString("version", cek.getVersion()).commit();
				edit_Common.putString("aelid", cek.getAelid()).commit();
				edit_Common.putString("filetype", cek.getFileType()).commit();
				edit_Common.putString("aelpass", cek.getAelPass()).commit();
				
			} else {
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", false).commit();
				edit_Common.putString("aelid", "").commit();
				edit_Common.putString("version", "").commit();
				edit_Common.putString("filetype", "").commit();
				edit_Common.putString("aelpass", "").commit();
				
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the fileid of the first openedfiles row with this filename. It returns 0 when there
	 * is no such row or the query fails.
	 */
	public int selectFileId(String filename) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		int id = 0;
		try {
			Cursor c = db.rawQuery(
					"select fileid from openedfiles where filename=?",
					new String[] { String.valueOf(filename) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				id = c.getInt(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return id;
	}
}
