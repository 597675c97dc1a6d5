/*
 * Records the images of chapter markup passed in as a string rather than as a file path. The
 * constructor encodes the string as UTF-8 and parses it into a DOM. It then takes each img element
 * in document order, copies its src, class, alt, poster and align attributes into the public
 * fields, and writes them to imagecontentdetails through inserttoDB with the element's 1-based
 * position. The fields end up holding the last image's attributes.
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

public class GetEpubImagePathDetailsLogin {
	
	Document doc;
	public String imgScrName;
	public String imgClassScrName;
	public String imgAltScrName;
	public String imgPosterScrName;
	public String imgAlign;
	DBhelper dbh;
	
	public GetEpubImagePathDetailsLogin(){}
	public  GetEpubImagePathDetailsLogin(Context con,String fileName,String filePath,int fileId,String bookName,int ImgIdNum,String ChapName){
		 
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
				
				// A string that is not well-formed XML makes parse throw before any row is
				// written; the catch below only prints the trace.
				doc = db.parse(is);
				
	            doc.getDocumentElement().normalize();
	            NodeList list = doc.getElementsByTagName("img");
            
	            if ((list.getLength()) != 0){
	            	for (int i = 0; i < list.getLength(); i++) { 
	            		Element element2 = (Element) list.item(i);
	            		// A missing attribute comes back from DOM getAttribute as an empty string,
	            		// not null, so the row is still inserted with that column blank.
	            		imgScrName = element2.getAttribute("src");
	            		imgClassScrName = element2.getAttribute("class");
	            		imgAltScrName = element2.getAttribute("alt");
	            		imgPosterScrName = element2.getAttribute("poster");
	            		imgAlign = element2.getAttribute("align");
	            		 
	        			// Images are numbered from 1 in document order, so a chapter with four img
	        			// elements produces rows with imgcount 1 through 4.
	        			inserttoDB(fileId,bookName,filePath,ImgIdNum,imgScrName,imgClassScrName,imgAltScrName,imgPosterScrName,imgAlign,ChapName,(i+1));
	        		}
	            }
	  
	          }
	          catch (Exception e) {
	        	  e.printStackTrace();
	          }
	}
	
	
	/**
	 * One row per call: a writable handle is opened, the insert runs and the handle is closed; the
	 * caller's bookName goes into the filename column and ImgIdNum into imgnumber.
	 */
	public void inserttoDB(int fileid,String filename, String filepath,int ImgNumber,String ImgPathDetails,String classPathDetails, 
			String altPathDetails,String posterPathDetails, String alignment,String chapName,int imgCount){
		 SQLiteDatabase db1=dbh.getWritableDatabase();
		
		  try{
			  
			  ContentValues cv=new ContentValues();
			  cv.put("fileid", fileid);
			  cv.put("filename", filename);
			  cv.put("chaptername",chapName);
			  cv.put("imgnumber", ImgNumber);
			  cv.put("imgpathdetails", ImgPathDetails);
			  cv.put("classpathdetails", classPathDetails);
			  cv.put("altpathdetails", altPathDetails);
			  cv.put("posterpathdetails", posterPathDetails);
			  cv.put("alignment", alignment);
			  cv.put("imgcount", imgCount);
			  db1.insert("imagecontentdetails", null, cv);
			  db1.close();
		  	}catch(Exception e){
			   e.getStackTrace();
		   	}
		 
	    }
}
