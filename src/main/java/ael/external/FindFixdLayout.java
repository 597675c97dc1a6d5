/*
 * Parses an XML file and collects the name and content attributes of its meta elements into two
 * parallel lists. Index i of one list pairs with index i of the other. Any parse failure is
 * swallowed, so the lists hold whatever was added before it, which is nothing if parsing itself
 * fails.
 */
package ael.external;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FindFixdLayout {
	ArrayList<String> layoutName=new ArrayList<String>();
	ArrayList<String> layoutHtWt=new ArrayList<String>();
	  public FindFixdLayout(String fileName)
	  {
		try
		{	
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs out of parsing where the parser supports it
		try
		{
			// If the parser rejects a feature, the exception ends this block, and parsing goes on
			// with the defaults for that feature and any later one.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(ParserConfigurationException pce){}
		// Without namespace awareness, tag names are matched literally, prefix included.
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(fileName));
		doc.getDocumentElement().normalize();
		NodeList list=doc.getElementsByTagName("head");
		for(int i=0;i<list.getLength();i++)
		{
			NodeList list1=doc.getElementsByTagName("meta");
			for(int i1=0;i1<list1.getLength();i1++)
			{
				Element element = (Element)list1.item(i1);
		        // getAttribute returns an empty string for a missing attribute, so both lists
		        // always grow together and stay aligned.
		        layoutName.add(element.getAttribute("name"));
                layoutHtWt.add(element.getAttribute("content"));
				
			}
			
		}
		
	  }catch(Exception e)
	  {}
	  }
	  /**
	   * Returns the live list, not a copy, so changes by the caller show up here.
	   */
	  public ArrayList<String> getFixedLayoutName()
	  {
		  return layoutName;
	  }
	  public ArrayList<String> getFixedLayoutWidthHeight()
	  {
		  return layoutHtWt;
	  }
}
