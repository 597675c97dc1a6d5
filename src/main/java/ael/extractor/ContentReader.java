/*
 * Builds the reading order of an EPUB from its package (OPF) file. The constructor parses the file
 * into doc and must then run three steps in order. getContentValues collects the spine's itemref
 * idrefs into content and saves the spine's page-progression-direction to the commonVariables
 * shared preferences. getContentPath maps each manifest item id to its href. setIDAndURLPair joins
 * the two into ContentBean entries in spine order. getContent and getReadDirection hand out the
 * results, and any failure during parsing leaves them empty.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentReader {
	/**
	 * Holds spine idrefs in reading order. Duplicates are kept, so a repeated idref yields a
	 * repeated entry.
	 */
	Vector<String> content = new Vector<String>();
	/**
	 * Maps manifest id to href. A repeated id keeps the href of its last item.
	 */
	HashMap<Object, Object> map = new HashMap<Object, Object>();
	Vector<ContentBean> fullContent = new Vector<ContentBean>();
	String readingDirection = "";
	Context con;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	Document doc;
	
	public ContentReader(String filename ,Context cont) 
	{
		try 
		{
			con = cont;
			prefs_Common = con.getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);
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
			getContentValues();
			getContentPath();
			setIDAndURLPair(filename);
	
		} catch (Exception e) {

		}
	}

	// The flow starts from here

	public void getContentValues() 
	{
		try {

			NodeList nList = doc.getElementsByTagName("spine");
			for (int temp = 0; temp < nList.getLength(); temp++) 
			{
				NodeList nle = null;
				Element eElement = (Element) nList.item(temp);
				// With several spine elements, the last one's direction is kept. A missing
				// attribute gives an empty string.
				readingDirection = eElement.getAttribute("page-progression-direction");
				nle = eElement.getElementsByTagName("itemref");
				for (int j = 0; j < nle.getLength(); j++) 
				{
					Element e1Element = (Element) nle.item(j);
					content.add(e1Element.getAttribute("idref"));
				}
			}
			// commit writes the preference synchronously, so the value is stored before the
			// constructor goes on to the manifest.
			edit_Common.putString("page-progression-direction",readingDirection).commit();

		}
		catch (Exception e) {
		}
	}

	// Reading the file path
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
					map.put(e1Element.getAttribute("id"),e1Element.getAttribute("href"));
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
			// Idrefs with no manifest item are dropped. Example: an OPF at /b/OEBPS/content.opf
			// with idref c1 and manifest entry c1 to ch1.xhtml gives the URL /b/OEBPS\ch1.xhtml.
			if (map.containsKey(s)) 
			{
				ContentBean cb = new ContentBean();
				cb.setID(s);
				cb.setURL(new File(filename).getParent() + "\\"
						+ map.get(s).toString());
				fullContent.add(cb);
			}
		}

	}

	public void dislpayOutput() 
	{
		for (Enumeration<ContentBean> e2 = fullContent.elements(); e2
				.hasMoreElements();)
		{
			ContentBean cb2 = e2.nextElement();
		}

	}

	// Get The Values From TAGS

	public String getTagValue(String sTag, Element eElement) 
	{

		// Expects eElement to hold at least one sTag element that has a child node. Otherwise the
		// chained calls throw a NullPointerException.
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);

		return nValue.getNodeValue();

	}

	public Vector getContent()
	{
		// Returns the list field itself, so the caller shares it with this object.
		return fullContent;
	}

	public String getReadDirection() 
	{
		return readingDirection;
	}
}
