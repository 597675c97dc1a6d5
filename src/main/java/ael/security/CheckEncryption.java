/*
 * Reads a book's XML metadata file and keeps the text of the first lektz, aelid, drmbook, filetype
 * and aelpass elements found anywhere in the document. A field whose tag is absent keeps "not
 * specified", and status is true only when drmbook's text is exactly "1". External entities are
 * switched off where the parser supports it. Any parse or read failure is printed, and fields not
 * yet reached keep their defaults.
 */
package ael.security;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CheckEncryption {

boolean status=false; String aelid="not specified"; String version="not specified";Document doc; String drmbook = "not specified";String filetype="not specified";String aelpass="not specified";

	public CheckEncryption(String filename)
	{
		try
		{
			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try
			{
				// If the parser rejects these features the catch lets parsing go on with its
				// default entity handling.
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(ParserConfigurationException e)
			{
				// parser does not support these features
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		    doc = dBuilder.parse(fXmlFile);
			// normalize merges adjacent text nodes so getTextContent returns one joined string.
			doc.getDocumentElement().normalize();
			NodeList nList=doc.getElementsByTagName("lektz");
			if(nList.item(0)!=null)
			version=nList.item(0).getTextContent();
			
			nList=doc.getElementsByTagName("aelid");
			if(nList.item(0)!=null)
			aelid=nList.item(0).getTextContent();
			
			nList=doc.getElementsByTagName("drmbook");
			if(nList.item(0)!=null)
			{ 
				drmbook = nList.item(0).getTextContent();
				// The match is exact, so "1 " or "true" leaves status false.
				if(drmbook.equals("1"))
					status=true; }
			
			nList=doc.getElementsByTagName("filetype");
			if(nList.item(0)!=null)
			filetype=nList.item(0).getTextContent();
			
			nList=doc.getElementsByTagName("aelpass");
			if(nList.item(0)!=null)
			aelpass=nList.item(0).getTextContent();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
public String getAelid() {
		return aelid;
	}
public String getVersion() {
	return version;
}
public boolean getStatus()
{
	return status;
}
public String getFileType()
{
	return filetype;
}
public String getAelPass()
{
	return aelpass;
}
}
