/*
 * Reads the saved login from the loginDetails table when constructed. getStatus reports whether a
 * row existed, and the getters return its first three columns: username, password and user id.
 */
package ael.login;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GetLoginInfo {

	Context con;
	DBhelper dbh;
	boolean state = false;
	String uname, pwd,userid;

	public GetLoginInfo(Context con) {
		this.con = con;
		dbh = new DBhelper(con, "epub", null, Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select * from loginDetails", null);
			// Only the first row is used; with no rows, or if the query throws, state stays false
			// and the fields stay null.
			if (c.getCount() > 0) {
				c.moveToFirst();
				state = true;
				uname = c.getString(0);
				pwd = c.getString(1);
				userid=c.getString(2);
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	public boolean getStatus() {
		return state;
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
	public String getUserid() {
		return userid;
	}

	
}
