/*
 * Logs in by fetching a JSON reply from a URL. When output.log.status is "approved", it saves the
 * user id in the commonVariables preferences and rebuilds the bookDetails table from
 * output.details. For each book it downloads the cover image to external storage as a PNG and
 * inserts a row with title, path, id, extension, author and the local image path.
 * DownloadStringMethod returns null on success and a localized message otherwise; getStatus and
 * getInternetAvailable tell a rejected login apart from a connection or format failure.
 */
package ael.login;

import ael.external.StringConversion;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadString{
	DBhelper dbh;
	boolean status = false, internetavailable = true;
	String message;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;

	public String DownloadStringMethod(String urlpath, Context frame,
			ProgressDialog progdialog) {
		prefs_Common = frame.getSharedPreferences("commonVariables",
				0);
		String path = "", dummyImagePath = "", status1 = "", userid = "", ext = "", author = "";
		try {
			// dbh must be set here, before delete and insert, because both open the database
			// through it.
			dbh = new DBhelper(frame, "epub", null, Common.dbversion);

			URL url = new URL(urlpath);
			BufferedInputStream bis = new BufferedInputStream(url.openStream());
			DataInputStream data = new DataInputStream(bis);
			String full = "";
			String s = "";
			while ((s = data.readLine()) != null) {
				full += s;
			}
			bis.close();
			data.close();

			JSONObject jsonObject = new JSONObject(full);
			JSONObject outputJsonObject = jsonObject.getJSONObject("output");
			JSONObject logJsonObject = outputJsonObject.getJSONObject("log");
			status1 = logJsonObject.getString("status");
			if (status1.equals("approved")) {
				prefs_Common = frame.getSharedPreferences("commonVariables",
						0);
				edit_Common = prefs_Common.edit();
				userid = logJsonObject.getString("user_id");
				edit_Common.putString("userid", userid);
				edit_Common.commit();
				// Old rows are cleared before the new list goes in, so after an approved login the
				// table holds only this reply; a failure partway through the loop leaves it partly
				// filled.
				delete("bookDetails");
				JSONArray detailsJsonArray = outputJsonObject
						.getJSONArray("details");
				System.out.println("llllllllll=" + detailsJsonArray.length());
				for (int i = 0; i < detailsJsonArray.length(); i++) {
					JSONObject booksJSONObject = detailsJsonArray
							.getJSONObject(i);

					JSONObject books = booksJSONObject.getJSONObject("books");
					path = books.getString("path");
					String aelid = books.getString("aelid");
					String title = books.getString("title");
					author = books.getString("author");
					ext = books.getString("ext");

					JSONObject book_Image = booksJSONObject
							.getJSONObject("book_image");

					dummyImagePath = book_Image.getString("book_image_path");
					String imagepath = "";
					try {
						// A cover that fails to download leaves imagepath empty, but the book row
						// is still inserted.
						imagepath = DownloadImageFromURL(dummyImagePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					insert(title, path, aelid, ext, imagepath, author);
				}
			} else if (status1.equals("approved")) {
				status = true;
				message = frame.getResources().getString(R.string.deviceblocked);
				return message;
			} else {
				// status true marks a rejected login, unlike network or parse failures, which turn
				// internetavailable false instead.
				status = true;
				message = frame.getResources().getString(R.string.incorrect_user);
				return message;
			}

		} catch (NoSuchElementException e) {
			internetavailable = false;
			message = frame.getResources().getString(R.string.serverconfiguration);
		} catch (UnknownHostException e) {
			internetavailable = false;
			message = frame.getResources().getString(R.string.unabletoconnect);
		} catch (ConnectException e) {
			internetavailable = false;
			message = frame.getResources().getString(R.string.unabletoconnect);
		} catch (Exception e) {
			internetavailable = false;
			message = frame.getResources().getString(R.string.serverconfiguration);
		}
		return message;

	}

	/**
	 * Saves the image under external storage + Common.imagepaths + "/dummyfileheader", named by
	 * passing the URL's last segment through StringConversion. Returns the saved path, or an empty
	 * string when the name converts to nothing or the download fails.
	 */
	private String DownloadImageFromURL(String path) {
		URL url;
		String filename;
		String mFilePath = "";
		try {
			url = new URL(path);
			filename = path.substring(path.lastIndexOf("/") + 1, path.length());
			Bitmap mBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			String mBaseFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()	+ Common.imagepaths + "/dummyfileheader";
			File f = new File(mBaseFolderPath);
			if (!f.exists())
				f.mkdirs();
			String file_name = new StringConversion().StringConversionFromCharacter(filename);
			if (file_name.length() != 0) {
				mFilePath = mBaseFolderPath + "/" + file_name;
				FileOutputStream stream = new FileOutputStream(mFilePath);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
				stream.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFilePath;
	}

	public boolean getStatus() {
		return status;
	}

	public boolean getInternetAvailable() {
		return internetavailable;
	}

	/**
	 * Each call opens and closes its own writable database, once per book in the login loop, and
	 * errors are ignored.
	 */
	public void insert(String bookname, String bookurl, String aelid, String ext, String dummyimagepath, String authorname) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("bookname", bookname);
			cv.put("bookurl", bookurl);
			cv.put("aelid", aelid);
			cv.put("filetype", ext);
			cv.put("authorname", authorname);
			cv.put("dummyimagepath", dummyimagepath);
			
			db.insert("bookDetails", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes every row but keeps the table; errors such as a missing table are ignored.
	 */
	public void delete(String tablename) {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from " + tablename);
			db.close();
		} catch (Exception e) {
		}
	}
}
