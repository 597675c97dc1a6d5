/*
 * Parses an EPUB chapter file from disk and records each video source as a row in the
 * videocontentdetails table of the epub database. The full constructor builds the DOM and walks
 * the video elements in document order, reading each element's poster attribute once. It then
 * calls inserttoDB for every nested source element, or once with the video element's own src when
 * there is none. VideoSrcName keeps the last src written, and getVideoPaths returns it.
 */
package ael.AudioVideoImageProcess;

import ael.utility.Common;
import ael.utility.DBhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetEpubVideoPathDetails {
	
	Document doc;
	/**
	 * Overwritten on every row, so after construction it is the last src found, or null when there
	 * was no video element or parsing failed.
	 */
	public String VideoSrcName;
	DBhelper dbh;
	String posterImage;
	
	public GetEpubVideoPathDetails(){}
	
	public  GetEpubVideoPathDetails(Context con,String fileName,String filePath,int fileId,String bookName,int videoIdNum,String ChapName){
		 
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
	            doc = db.parse(new File(fileName));
	            doc.getDocumentElement().normalize();
	            NodeList list = doc.getElementsByTagName("video");
	            if ((list.getLength()) != 0){
	            	for (int i = 0; i < list.getLength(); i++) { 
	            		Element element2 = (Element) list.item(i);
	            		// Read once per video element and repeated in every row written for its
	            		// sources.
	            		posterImage = element2.getAttribute("poster");
	        			// Matches source elements at any depth under this video element, in
	        			// document order.
	        			NodeList list1 = element2.getElementsByTagName("source");
	        			if ((list1.getLength()) != 0){
	        				for (int i1 = 0; i1 < list1.getLength(); i1++) { 
	        					
	        					Element element3 = (Element) list1.item(i1);
	        					VideoSrcName = element3.getAttribute("src");
	        					 
	        					// (i+1) is the 1-based position of the video element, shared by
	        					// all its sources; the first video with three sources, for
	        					// example, gives three rows, each with videocount 1 and the same
	        					// poster.
	        					inserttoDB(fileId,bookName,filePath,videoIdNum,VideoSrcName,ChapName,posterImage, (i+1));
	        				}
	        				
	        			} else {
	        				// no <source> children: take src from the video element itself
	        				VideoSrcName = element2.getAttribute("src");
	        				inserttoDB(fileId,bookName,filePath,videoIdNum,VideoSrcName,ChapName,posterImage, (i+1));
	        			}
	            	}
	            }
	        }
	        catch (Exception e) {
	        	  e.printStackTrace();
	          }
	}
	public String getVideoPaths(){
		
		return VideoSrcName;
	}
	 /**
	  * Opens a writable handle, inserts one row and closes it; bookName is stored under filename,
	  * videoIdNum under videonumber and the poster under posterImage.
	  */
	 public void inserttoDB(int fileid,String filename, String filepath,int videoNumber,String videoPathDetails,String ChapName, String posterImage, int videoCount){
		 SQLiteDatabase db1=dbh.getWritableDatabase();
		
		  try{
			  
			  ContentValues cv=new ContentValues();
			  cv.put("fileid", fileid);
			  cv.put("filename", filename);
			  cv.put("chaptername",ChapName);
			  cv.put("videonumber", videoNumber);
			  cv.put("videopathdetails", videoPathDetails);
			  cv.put("posterImage", posterImage);
			  cv.put("videocount", videoCount);
			  db1.insert("videocontentdetails", null, cv);
			  db1.close();
		  	}catch(Exception e){
			   e.getStackTrace();
		   	}
		 
	    }
}
