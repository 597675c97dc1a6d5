package ael.external;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.Random;

/**
 * Builds a path under external storage whose name is neither recorded in openedfiles nor on disk.
 */
public class RandomNameGenerator {
	String standardpath = "/.lektz_files_arabic/";
	DBhelper dbh;
	Context con;

	public RandomNameGenerator(Context cont) {
		dbh = new DBhelper(cont, "epub", null, Common.dbversion);
		con=cont;
	}

	public String randomfilename() {
		boolean flag;

	String externalstorage = Environment.getExternalStorageDirectory().toString();
		String name = externalstorage + standardpath + randomname();
		// select compares with the books' file names, not their folders: a folder on disk is taken too
		flag = select(name) || new File(name).exists();
		while (flag) {
			name = externalstorage + standardpath + randomname();
			flag = select(name) || new File(name).exists();
		}
		return name;

	}

	/**
	 * The same number from 0 to 999 appears three times, so there are only 1000 possible names,
	 * and the loop above can run for a long time once they are used up.
	 */
	public String randomname() {
		Random rand = new Random();
		String s = "" + rand.nextInt(1000);
		return "ds" + s + "xf" + s + "ug" + s;
	}

	public boolean select(String bookpath) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		try {
			Cursor c = db.rawQuery(
					"select * from openedfiles where filename='" + bookpath
							+ "'", null);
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
