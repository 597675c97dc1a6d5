/*
 * Keeps per-book reading positions in tables of the "epub" SQLite database. The last page and font
 * size go under the book name, and there is one row for the last opened book. Each PDF gets its
 * last page under its file id, and an existing file id row can take a new chapter, page and time
 * stamp. Each write opens a writable database, tries an update and inserts only when no row
 * matched, then closes the database. select reads back what insert stores. Errors are caught
 * inside each method, so the caller gets no signal that a write or read failed.
 */
package ael.bookmark;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddAutoLoadLastPage 
{
	DBhelper dbh;
	public AddAutoLoadLastPage(Context con)
	{
		// Every class in this package opens "epub" at Common.dbversion, so they all reach the same
		// tables.
		this.dbh=new DBhelper(con, "epub", null,Common.dbversion);
	}
	public void insert(AutoLoadLastPageBean bean)
	{
		SQLiteDatabase db;
		db=dbh.getWritableDatabase();
		try
		{
			ContentValues cv=new ContentValues();
			cv.put("bookname",bean.getBookname());
			cv.put("chapterindex",bean.getChapterindex());
			cv.put("fontsize",bean.getFontsize());
			cv.put("pageno",bean.getPageno());
			// update returns how many rows changed, so 0 means this book has no row yet and only
			// then is one inserted; while only this method writes the table, each bookname keeps
			// at most one row.
			int value=db.update("autoloadpage", cv, "bookname=?", new String[]{bean.getBookname()});
			if(value==0)
			{
				db.insert("autoloadpage", null, cv);
			}
			db.close();
		}
		catch (Exception e) 
		{
		}
	}
	public void delete(String bookname)
	{
		try
		{
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from autoloadpage where bookname=?", new Object[]{bookname});
			db.close();
		}
		catch(Exception e)
		{
		}
	}
	public AutoLoadLastPageBean select(String bookname)
	{
		SQLiteDatabase db;
		db=dbh.getReadableDatabase();
		AutoLoadLastPageBean bean=new AutoLoadLastPageBean();
		try
		{
			// With select *, the fields below are read by column position, not by name.
			Cursor c=db .rawQuery("select * from autoloadpage where bookname=?", new String[]{bookname});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				bean.setBookname(bookname);
				// Positions 1 to 3 assume the table lists chapterindex, fontsize and pageno right
				// after its first column; reordering the schema would swap these fields silently.
				bean.setChapterindex(c.getInt(1));
				bean.setFontsize(c.getInt(2));
				bean.setPageno(c.getInt(3));
				
				
				c.close();
				db.close();
				return bean;
			}
			
			if(c==null)
			{
				c.getCount();
			}
			c.close();
			db.close();
		}
		
		catch (Exception e) 
		{
		}
		// Reached when the book has no row or the query threw, so callers must check for null.
		return null;
	}
	public void insertLastBook(int bookid, String booktitle)
	{
		SQLiteDatabase db;
		db=dbh.getWritableDatabase();
		try
		{
			ContentValues cv=new ContentValues();
			cv.put("fileid",bookid);
			cv.put("bookname",booktitle);
			// With no where clause the update rewrites every row, so the table holds the one most
			// recent book; the insert runs only while the table is empty.
			int value=db.update("lastopenedbook", cv, null, null);
			if(value==0)
			{
				db.insert("lastopenedbook", null, cv);
			}
			db.close();
		}
		catch (Exception e) 
		{
		}
	}
	
		public void insertLastPDFOpened(int bookid, String booktitle,int pageNum)
		{
			SQLiteDatabase db;
			db=dbh.getWritableDatabase();
			try
			{
				ContentValues cv=new ContentValues();
				cv.put("fileid",bookid);
				cv.put("bookname",booktitle);
				cv.put("pagenum", pageNum);
				// One row per book: the viewer reads its page back by fileid.
				int value=db.update("lastopenedEncrypdf", cv, "fileid=?", new String[]{String.valueOf(bookid)});
				if(value==0)
				{
					db.insert("lastopenedEncrypdf", null, cv);
				}
				db.close();
			}
			catch (Exception e) 
			{
			}
		}
		
		
		public void updateTimeStampWithPgNo(int chapterindex, int pageno, String currentDateTime, int fileid) 
		{
			SQLiteDatabase db;
			db=dbh.getWritableDatabase();
			try
			{
				ContentValues cv=new ContentValues();
				cv.put("chapterindex",chapterindex);
				cv.put("pageno",pageno);
				// Stored year first, so that ordering by this text lists the newest first; the
				// locale text in currentDateTime sorts 9:05 above 10:00.
				cv.put("fld_dattime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
				
				// Update only: if no row has this fileid yet, nothing is written. fileid is an
				// int, so joining it into the clause cannot change the clause's shape.
				db.update("lastredbookDetails", cv, "fileid="+fileid, null);
				db.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
