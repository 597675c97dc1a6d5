/*
 * Records one EPUB's OPS path. The constructor opens the epub database helper and immediately
 * calls inserttoDB, which writes a single videopathopsdetails row holding the file id, the book
 * name as filename, and the path.
 */
package ael.AudioVideoImageProcess;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class GetEpubVideoOPSPathDetails {
	
	
	DBhelper dbh;
	
	public GetEpubVideoOPSPathDetails(){}
	
	public  GetEpubVideoOPSPathDetails(Context con,int fileId,String bookName,String OPSPath){
		
			dbh			=	new DBhelper(con, "epub", null, Common.dbversion);	
			inserttoDB(fileId, bookName, OPSPath);
		
	}
	
	/**
	 * Opens a writable handle for this one insert and closes it afterwards.
	 */
	public void inserttoDB(int fileid,String filename, String OPSPath){
		 SQLiteDatabase db1	=	dbh.getWritableDatabase();
		
		  try{
			  
			  ContentValues cv=new ContentValues();
			  cv.put("fileid", fileid);
			  cv.put("filename", filename);
			  cv.put("opspath",OPSPath);
			  db1.insert("videopathopsdetails", null, cv);
			  db1.close();
		  	}catch(Exception e){
			   e.getStackTrace();
		   	}
		 
	    }

}
