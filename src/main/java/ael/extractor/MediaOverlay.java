/*
 * Reads an EPUB package (OPF) file and records which manifest items carry a media-overlay
 * attribute. The constructor parses the file into doc and calls getContentPath, which fills
 * mapOverLay with each media-overlay value mapped to its item id. setIDAndURLPair then walks the
 * ids in content and looks each one up in mapOverLay. For each match it builds a MediaOverlayBean
 * whose URL joins the OPF folder with the mapped item id. getMediaOverLayContent returns the
 * resulting list, and parse failures are swallowed, leaving the map empty.
 */
package ael.extractor;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MediaOverlay 
{
	Vector<String> content = new Vector<String>();
	/**
	 * Keyed by the media-overlay attribute value, not by item id. When two items point at the same
	 * overlay, the later item's id replaces the earlier one.
	 */
	HashMap<Object, Object> mapOverLay = new HashMap<Object, Object>();
	 Vector<MediaOverlayBean> fullContent = new Vector<MediaOverlayBean>();
	Context con;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	Document doc;
	
	
	public MediaOverlay(String filename,Context cont) 
	{
		try 
		{
			con = cont;
			prefs_Common = con.getSharedPreferences("commonVariables",Context.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
		
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs out of parsing where the parser supports it
			try
			{
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch(ParserConfigurationException pce){}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();			
			doc = dBuilder.parse(fXmlFile);
			doc.getDocumentElement().normalize();			
			getContentPath();
		}
		catch(Exception e){}
	}
	
	
public void getContentPath() 
{
		
		try 
		{
			NodeList nle = null;
			NodeList nList = doc.getElementsByTagName("manifest");
			for (int temp = 0; temp < nList.getLength(); temp++) 
			{
				Element eElement = (Element) nList.item(temp);
				nle = eElement.getElementsByTagName("item");
				for (int j = 0; j < nle.getLength(); j++) 
				{
					Element e1Element = (Element) nle.item(j);
					if (mapOverLay.containsKey(e1Element.getAttribute("media-overlay")))
					{
			          String key = (String) mapOverLay.get(e1Element.getAttribute("media-overlay"));
		            }
					// DOM getAttribute returns an empty string for an absent attribute, so the
					// length test is what skips items without an overlay.
					if(e1Element.getAttribute("media-overlay")!=null && e1Element.getAttribute("media-overlay").length()>0)
						mapOverLay.put(e1Element.getAttribute("media-overlay"),e1Element.getAttribute("id"));
				}
			}

		} 
		catch (Exception e) 
		{
		}
	}
	
	public void setIDAndURLPair(String filename) 
	{
		
		for (Enumeration e = content.elements(); e.hasMoreElements();) 
		{
			String s = e.nextElement().toString();
			// Example: an OPF at /b/OEBPS/content.opf with content entry o1 mapped to item id ch1
			// gives the URL /b/OEBPS\ch1. Entries absent from the map are skipped.
			if (mapOverLay.containsKey(s)) 
			{
				MediaOverlayBean cb = new MediaOverlayBean();
				cb.setID(s);
				cb.setURL(new File(filename).getParent() + "\\"+ mapOverLay.get(s).toString());
				fullContent.add(cb);
			}
		}
		
	}
	
public Vector getMediaOverLayContent()
{
	// Returns the list field itself, not a copy.
	return fullContent;
}	
	
	
}
