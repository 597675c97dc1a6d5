/*
 * Extracts audio references from chapter markup handed in as a string rather than read from a
 * file. The constructor encodes the string as UTF-8, parses it to a DOM, walks every audio element
 * in document order and writes one audiocontentdetails row per source element, or one row from the
 * audio element's own src when it has none. AudioSrcName keeps the last src written, and
 * getAudioPaths returns it.
 */
package ael.AudioVideoImageProcess;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEpubAudioPathDetailsLogin {
	
	Document doc;
	/**
	 * Overwritten for each row written, so after construction it holds only the last src, or null
	 * when the markup had no audio element or failed to parse.
	 */
	public String AudioSrcName;
	DBhelper dbh;
	
	public GetEpubAudioPathDetailsLogin(){}
	public  GetEpubAudioPathDetailsLogin(Context con,String fileName,String filePath,int fileId,String bookName,int AudioIdNum,String ChapName){
		 
			dbh=new DBhelper(con, "epub", null, Common.dbversion);
			try
	          {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// keep external entities and DTDs out of parsing where the parser supports it
				try
				{
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				}
				catch(ParserConfigurationException pce){}
				DocumentBuilder db = dbf.newDocumentBuilder();
				// fileName holds the chapter markup itself, not a path
	            InputStream is = new ByteArrayInputStream(fileName.getBytes("UTF-8"));
				
				// The string must be a well-formed XML document; otherwise parse throws before any
				// insert, the catch below prints the trace and no rows are written.
				doc = db.parse(is);
				
	            doc.getDocumentElement().normalize();
	            NodeList list = doc.getElementsByTagName("audio");
	            
	            if ((list.getLength()) != 0){
	            	for (int i = 0; i < list.getLength(); i++) { 
	            		
	            		Element element2 = (Element) list.item(i);	
	        			// Matches source elements at any depth under this audio element, in
	        			// document order.
	        			NodeList list1 = element2.getElementsByTagName("source");
	        			if ((list1.getLength()) != 0){
	        				for (int i1 = 0; i1 < list1.getLength(); i1++) { 
	        					
	        					Element element3 = (Element) list1.item(i1);
	        					AudioSrcName = element3.getAttribute("src");
	        					 
	        					// (i+1) numbers audio elements from 1 and is shared by all their
	        					// sources; for example, the third audio element with two sources
	        					// gives two rows, both with audiocount 3.
	        					inserttoDB(fileId,bookName,filePath,AudioIdNum,AudioSrcName,ChapName, (i+1));
	        				}
	        				
	        			} else {
	        				// no <source> children: take src from the audio element itself
	        				AudioSrcName = element2.getAttribute("src");
	        				inserttoDB(fileId,bookName,filePath,AudioIdNum,AudioSrcName,ChapName, (i+1));
	        			}
	            	}
	            }
	          }
	          catch (Exception e) {
	        	  e.printStackTrace();
	          }
	}
	public String getAudioPaths(){
		
		return AudioSrcName;
	}
	 /**
	  * Each call opens a writable handle, inserts exactly one row and closes the handle; bookName
	  * from the constructor is stored under filename and AudioIdNum under audionumber.
	  */
	 public void inserttoDB(int fileid,String filename, String filepath,int AudioNumber,String AudioPathDetails,String ChapName, int audioCount){
		 SQLiteDatabase db1=dbh.getWritableDatabase();
		
		  try{
			  
			  ContentValues cv=new ContentValues();
			  cv.put("fileid", fileid);
			  cv.put("filename", filename);
			  cv.put("chaptername",ChapName);
			  cv.put("audionumber", AudioNumber);
			  cv.put("audiopathdetails", AudioPathDetails);
			  cv.put("audiocount", audioCount);
			  db1.insert("audiocontentdetails", null, cv);
			  db1.close();
		  	}catch(Exception e){
			   e.getStackTrace();
		   	}
		 
	    }
	
}
