package ael.external;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.Random;

/**
 * Builds a path under external storage whose name is not yet recorded in openedfiles.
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
		flag = select(externalstorage + standardpath + randomname());
		while (flag) {
			flag = select(externalstorage + standardpath + randomname());
		}
		// This draws a new name instead of reusing the one that was checked. It also adds an extra
		// "/", so the returned path may already be in use.
		String name = externalstorage + standardpath + "/" + randomname();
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
