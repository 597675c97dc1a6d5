/*
 * Finds the cover image of an EPUB package (OPF) file and turns its href into a path beside that
 * file. The constructor parses the XML once and stores the href in imagename, and getImagePath
 * then joins it to the OPF file's folder. There are two lookups. When the document has any meta
 * element, the meta named cover gives an id that selects a manifest item. Otherwise the item whose
 * id is cover is taken directly. Any parse or lookup failure is swallowed, which leaves imagename
 * empty.
 */
package ael.extractor;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AttributeValue
{
	String imagename="";
	String metaname="";
	String filename;
	
	public AttributeValue(String fileName) 
	{
		try
		{
			filename=fileName;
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
			/* root element */
			NodeList node =null;
			Document doc = dBuilder.parse(new File(fileName));
			doc.getDocumentElement().normalize();
			/* Take out the itemref value*/			
			node= doc.getElementsByTagName("meta");
			// The cover meta's content holds an item id: content="img1" selects the item with
			// id="img1". When several metas or items match, the last one wins.
			if(node.getLength()> 0)
			{
				for (int temp = 0; temp < node.getLength(); temp++) 
				{
					Element eElement = (Element)node.item(temp);
					if(eElement.getAttribute("name").equalsIgnoreCase("cover"))
						metaname=eElement.getAttribute("content");
				}
				node= doc.getElementsByTagName("item");
				// Packages that prefix the OPF namespace name their items opf:item, so that tag
				// name is tried when plain item finds nothing.
				if(node.getLength()==0)
					node= doc.getElementsByTagName("opf:item");
				for(int temp = 0; temp < node.getLength(); temp++)
				{
					Element eElement = (Element)node.item(temp);
					if(eElement.getAttribute("id").equalsIgnoreCase(metaname))
						imagename=eElement.getAttribute("href");
				}
			}
			else
			{
				node= doc.getElementsByTagName("item");
				if(node.getLength()==0)
					node= doc.getElementsByTagName("opf:item");
				for (int temp = 0; temp < node.getLength(); temp++) 
				{
					Element eElement = (Element)node.item(temp);
					if(eElement.getAttribute("id").equalsIgnoreCase("cover"))
						imagename=eElement.getAttribute("href");
				}
			}
		}
		catch(Exception e){}
	}
	
	
	public String getImagePath()
	{
		// Example: an OPF at /b/OEBPS/content.opf with href images/c.jpg gives
		// /b/OEBPS\images/c.jpg. When no cover was found, the empty imagename is returned as it
		// is.
		if(imagename.length()!=0)
		{
		File  file = new File(filename);
		filename=file.getParent();
		filename=filename+"\\"+imagename;
		return filename;
		}
		return imagename;
	}
}
