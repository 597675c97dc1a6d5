/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the file is first created, builds the
 * reader's tables: opened books and PDFs, login details, bookmarks and notes for EPUB and PDF,
 * tables of contents, reading positions and extracted media paths. Callers choose the file name
 * and version; AddNote, for one, opens the database 'epub' at Common.dbversion and writes into
 * addnote. Every statement uses 'if not exists', so running it against a database that already
 * holds some tables adds only the missing ones.
 */
package ael.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper{

	/**
	 * name, factory and version pass straight to SQLiteOpenHelper; the database itself is opened
	 * on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
		
		// No table declares a key or unique constraint, so inserting the same values twice stores
		// two rows and queries see both.
		db.execSQL("create table if not exists openedfiles(fileid integer,filename text,filepath text,imagespath text,imagestatus text,bookname text,authorname text,aelid text,language text,publisher text,booksize integer,filetype text,version text,updatebookname text,updateauthorname text, updateimagepath text,isimageupdate text,iseditupdate text,readdirection text);");
		db.execSQL("create table if not exists loginDetails(uname text, pwd text, userid text);");
		db.execSQL("create table if not exists bookDetails(bookname text, bookurl text, aelid text, filetype text,dummyimagepath text,authorname text);");
		db.execSQL("create table if not exists BookMarkTable(fld_pagenumber integer,fld_chapterindex integer,fld_booktitle text,fld_chaptertitle text,fld_totalpage integer,fld_dattime text);");
		db.execSQL("create table if not exists BookMarkTablePDF(fld_bmtext text,fld_pagenumber integer,fld_booktitle text,fld_dattime text,fld_totalpage integer);");
		db.execSQL("create table if not exists bookcontents(fileid integer, bookid text, url text);");
		db.execSQL("create table if not exists mediaOverLayContents(fileid integer, bookid text, url text);");
		db.execSQL("create table if not exists titleofcontents(fileid integer, title text, url text, nodevalue integer);");
		
		db.execSQL("create table if not exists autoloadpage(bookname text,chapterindex integer,fontsize integer,pageno integer);");
		db.execSQL("create table if not exists lastopenedbook(fileid integer,bookname text)");
		db.execSQL("create table if not exists lastopenedEncrypdf(fileid integer,bookname text,pagenum integer)");
		db.execSQL("create table if not exists openedpdf(fileid integer,filename text,filepath text)");		
		db.execSQL("create table if not exists videocontentdetails(fileid integer,filename text,videonumber integer,videopathdetails text,chaptername text,posterImage text,videocount integer);");
		db.execSQL("create table if not exists audiocontentdetails(fileid integer,filename text,audionumber integer,audiopathdetails text,chaptername text,audiocount integer);");
		db.execSQL("create table if not exists videopathopsdetails(fileid integer,filename text,opspath text);");
		
		// Holds the same first thirteen columns as openedfiles, from fileid through version,
		// without its update and read-direction fields.
		db.execSQL("create table if not exists sortingbooks(fileid integer,filename text,filepath text,imagespath text,imagestatus text,bookname text,authorname text,aelid text,language text,publisher text,booksize integer,filetype text,version text);");
		// Same columns as BookMarkTable plus fld_addnote; AddNote.insert fills each of them.
		db.execSQL("create table if not exists addnote(fld_pagenumber integer,fld_chapterindex integer,fld_booktitle text,fld_chaptertitle text,fld_totalpage integer,fld_dattime text,fld_addnote text);");
		db.execSQL("create table if not exists addnotePDF(fld_pagenumber integer,fld_booktitle text,fld_totalpage integer,fld_dattime text,fld_addnote text);");
		// Repeats the thirteen openedfiles columns and adds chapterindex, pageno and fld_dattime
		// for the position last read.
		db.execSQL("create table if not exists lastredbookDetails(fileid integer,filename text,filepath text,imagespath text,imagestatus text,bookname text,authorname text,aelid text,language text,publisher text,booksize integer,filetype text,version text,chapterindex integer,pageno integer,fld_dattime text);");
		db.execSQL("create table if not exists imagecontentdetails(fileid integer,filename text,imgnumber integer,imgpathdetails text,classpathdetails text,altpathdetails text,posterpathdetails text,alignment text,chaptername text,imgcount integer);");
	}

	/**
	 * Leaves the schema unchanged when the version rises; onCreate runs only for a database file
	 * that does not yet exist, so a table added to onCreate does not appear in a database created
	 * earlier.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	

}
