package minodex.lektz;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Description : This class is used to get the book's details which are available
 * in the .opf file, which includes title of the book, author name, language
 * and publisher name.
 */

public class GetBookDetails {

	String author;
	String title;
	String language;
	String publisher;

	public GetBookDetails(String opffilepath) {

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the book file
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// When parsing fails, the catch leaves every field null rather than "Not Specified".
			Document document = builder.parse(new File(opffilepath));
			Element doc = document.getDocumentElement();
			doc.normalize();

			// Takes the first element whose tag name is literally "dc:publisher", so another
			// namespace prefix is not found.
			NodeList publisherNode = document.getElementsByTagName("dc:publisher");

			if (publisherNode.item(0) != null) {
				Element elepublisher = (Element) publisherNode.item(0);
				publisher = elepublisher.getTextContent();
			} else
				publisher = "Not Specified";

			NodeList authornode = document.getElementsByTagName("dc:creator");

			if (authornode.item(0) != null) {
				Element eleauthor = (Element) authornode.item(0);
				author = eleauthor.getTextContent();
			} else
				author = "Not Specified";

			NodeList titlenode = document.getElementsByTagName("dc:title");

			if (titlenode.item(0) != null) {
				Element eletitle = (Element) titlenode.item(0);
				title = eletitle.getTextContent();
			} else
				title = "Not Specified";

			NodeList languagenode = document.getElementsByTagName("dc:language");
			if (languagenode.item(0) != null) {
				Element elelanguage = (Element) languagenode.item(0);
				language = elelanguage.getTextContent();
			} else
				language = "Not Specified";

		} catch (Exception e) {

		}

	}

	/*
	 * this method retrieves and returns the publisher of the ebook
	 */

	public String getPublisher() {
		return publisher;
	}

	/*
	 * this method retrieves and returns the author of the ebook
	 */
	public String getAuther() {
		return author;
	}

	/*
	 * this method retrieves and returns the title of the ebook
	 */

	public String getTitle() {
		return title;
	}

	/*
	 * this method retrieves and returns the language of the ebook
	 */

	public String getLanguage() {
		return language;
	}

}
