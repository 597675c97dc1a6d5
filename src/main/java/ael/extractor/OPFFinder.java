package ael.extractor;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an OPF file and returns the href of its NCX (table of contents), relative to the OPF's
 * folder as the manifest writes it.
 */
public class OPFFinder 
{
	public OPFFinder () 
	{
		
	}

	/**
	 * The NCX is the manifest item named by the spine's toc attribute; without one, the item whose
	 * media-type is application/x-dtbncx+xml, and last the first href ending in ".ncx". Returns ""
	 * when there is none or the file cannot be read.
	 */
	public String getFileName(String filename) 
	{
		String name = "";
		try
		{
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
			Document doc = dBuilder.parse(new File(filename));
			doc.getDocumentElement().normalize();

			String tocId = "";
			NodeList spine = doc.getElementsByTagName("spine");
			if (spine.getLength() == 0)
				spine = doc.getElementsByTagName("opf:spine");
			if (spine.getLength() > 0)
				tocId = ((Element) spine.item(0)).getAttribute("toc");

			NodeList items = doc.getElementsByTagName("item");
			if (items.getLength() == 0)
				items = doc.getElementsByTagName("opf:item");

			// the item the spine names
			for (int temp = 0; temp < items.getLength() && name.length() == 0; temp++) 
			{
				Element eElement = (Element) items.item(temp);
				if (tocId.length() > 0 && eElement.getAttribute("id").equals(tocId))
					name = eElement.getAttribute("href");
			}
			// the item typed as an NCX
			for (int temp = 0; temp < items.getLength() && name.length() == 0; temp++) 
			{
				Element eElement = (Element) items.item(temp);
				if (eElement.getAttribute("media-type").equalsIgnoreCase("application/x-dtbncx+xml"))
					name = eElement.getAttribute("href");
			}
			// any item with an .ncx file name
			for (int temp = 0; temp < items.getLength() && name.length() == 0; temp++) 
			{
				Element eElement = (Element) items.item(temp);
				if (eElement.getAttribute("href").toLowerCase().endsWith(".ncx"))
					name = eElement.getAttribute("href");
			}
		}
		catch(Exception e){}
		return name;
	}
}
