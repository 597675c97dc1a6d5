/*
 * Reads an EPUB container.xml and returns the full-path attribute of its rootfile element, which
 * names the package (OPF) file relative to the book's root. With several rootfile elements, the
 * last one wins. With none, or when parsing fails, the value already held in name is returned. On
 * a new instance that value is empty, and it persists across calls on the same instance.
 */
package ael.extractor;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContainerFinder 
{
	String name="";
	public ContainerFinder () 
	{
		
	}
	public  String getFileName(String filename) 
	{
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
			NodeList node= doc.getElementsByTagName("rootfile");
			for (int temp = 0; temp < node.getLength(); temp++) 
			{
				Element eElement = (Element) node.item(temp);
				name=eElement.getAttribute("full-path");
			}
		}
		catch(Exception e){}
		return name;
	}
}
