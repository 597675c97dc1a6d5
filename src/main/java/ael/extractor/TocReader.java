/*
 * Builds a flat table of contents from an EPUB NCX file. The constructor parses the file, takes
 * the first navMap and walks its tree depth-first. Each navPoint becomes a TocBean holding its
 * label text, its content src joined to the NCX folder, and its nesting depth. Entries are
 * appended in document order, so a parent precedes its children. A parse failure, or a navPoint
 * lacking text or content, is absorbed by the constructor's catch and ends the walk with the
 * entries gathered so far.
 */
package ael.extractor;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TocReader {
	
	String title;
     Vector<TocBean> v = new Vector<TocBean>(); 
	String fileName;
	Document doc;

	public TocReader(String fileName) 
	{
		try 
		{
			File fXmlFile = new File(fileName);
			this.fileName=fileName;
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
			Node nNode = doc.getElementsByTagName("navMap").item(0);
			int level=0;
			if (nNode.getNodeType() == Node.ELEMENT_NODE) 
			{
			
				Element eElement = (Element) nNode;
				NodeList nl = nNode.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) 
				{
					Node n = nl.item(i);
					if (n.getNodeName().equals("navPoint")) 
					{
						// Direct navPoint children of navMap get level 0. The recursive call
						// passes 1, so a navPoint nested inside one of them gets level 1.
						parseNode(n,level);

					}

					if (n.hasChildNodes()) 
					{
						recursive(n,1);
					}
				}

			}
		} catch (Exception e) 
		{

		}
	}

	/**
	 * Descends into every node that has children, not only navPoints, but only navPoint nodes
	 * produce entries. The level rises by one per tree step, and navPoints nest as direct
	 * children, so a navPoint nested twice gets level 2.
	 */
	public void recursive(Node n,int level) 
	{
		NodeList na = n.getChildNodes();
		for (int j = 0; j < na.getLength(); j++) 
		{
			
			if (na.item(j).getNodeName().equals("navPoint")) 
			{
				parseNode(na.item(j),level);
				
			}
			if (na.item(j).hasChildNodes()) 
			{
				recursive(na.item(j),(level+1));
				
			}
		}
	}

	public void parseNode(Node node,int level) {
		Element eElement = (Element) node;
		TocBean tn = new TocBean();
		// getElementsByTagName searches all descendants, so this takes the first text element in
		// document order. That is the navPoint's own label when its navLabel comes before any
		// nested navPoints.
		tn.setKey(getTagValue("text", eElement));
		// Example: an NCX at /b/OEBPS/toc.ncx with src ch1.xhtml#s1 gives /b/OEBPS\ch1.xhtml#s1.
		tn.setValue(new File(fileName).getParent() +"\\"+ getAttributeValue("content", eElement));
		tn.setLevel(level);
		v.add(tn);
		

	}

	public String getTagValue(String sTag, Element eElement) 
	{
		
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();

	}

	public String getAttributeValue(String sTag, Element eElement) 
	{
		
		// Reads the src attribute of the first matching element. The element must exist and carry
		// src, or the chained calls throw.
		Node node = eElement.getElementsByTagName(sTag).item(0).getAttributes().getNamedItem("src");
		return node.getNodeValue();
	}
	
	

	public void dislpayOutput()
	{
		for(Enumeration<TocBean> e = v.elements();e.hasMoreElements();)
		{
			TocBean tn = e.nextElement();
		}
	}
	public Vector getContent()
	{
		return v ;
	}

}
