package ael.AudioVideoImageProcess;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the EPUB version ("2.0", "3.0") from the version attribute of the OPF's package element.
 * The version is "" when the attribute is missing or the file cannot be read.
 */
public class GetEpubVersionDetails {
	
	String bookVersion = "";
	
	public GetEpubVersionDetails(String opfPath){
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
			Document doc = db.parse(new File(opfPath));
			doc.getDocumentElement().normalize();
			NodeList list = doc.getElementsByTagName("package");
			if (list.getLength() == 0)
				list = doc.getElementsByTagName("opf:package");
			Element element = (list.getLength() != 0) ? (Element) list.item(0) : doc.getDocumentElement();
			bookVersion = element.getAttribute("version").trim();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getBookVersion(){
		return bookVersion;
	}
}
