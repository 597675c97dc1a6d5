/*
 * Parses an XML file, here an OPF package passed by DownloadInfo, into a DOM once in the
 * constructor and answers two lookups: the text of the first dc:title element and of the first
 * aelid element. If parsing fails, doc stays null and both getters fall back to their defaults.
 */
package ael.login;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetID_Name {

	String filename;
	DocumentBuilderFactory factory;
	DocumentBuilder builder;
	Document doc;
	
	public GetID_Name(String file){
		
		try{
			filename=file;
			factory=DocumentBuilderFactory.newInstance(); 
			// External general entities, external parameter entities and external DTD loading are
			// switched off before the builder is created, so the parse reads only the given file.
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			factory.setExpandEntityReferences(false);
			builder=factory.newDocumentBuilder();
			doc= builder.parse(new File(filename));
			doc.getDocumentElement().normalize(); 
		}catch (Exception e) {}	
	}

	/**
	 * Parsers that don't know a feature throw, so each feature is set separately and unsupported
	 * ones are skipped.
	 */
	private static void disableFeature(DocumentBuilderFactory f, String name){
		try{
			f.setFeature(name, false);
		}catch (Exception e) {}
	}
	
	public String getName(){
		
		 Element e1;
		 String name="Not Specified";
		try{
		 // getElementsByTagName matches the literal qualified name, so the title is found only
		 // with the dc prefix.
		 NodeList le=doc.getElementsByTagName("dc:title");
		 if(le.item(0)!=null){
			 e1=(Element)le.item(0);
		     name=e1.getTextContent(); 
		 }  
		 else
			 name="Not Specified";
		}catch(Exception e){}
		return name;
	}
	
	/**
	 * Returns an empty string when there is no aelid element or parsing failed, because the
	 * exception from the null doc is caught.
	 */
	public String getID(){
		
		String id="";
		 try{
			 doc.getDocumentElement().normalize();
		 NodeList nList =doc.getElementsByTagName("aelid");
		 if(nList.item(0)!=null)
		 id=nList.item(0).getTextContent();
		 }catch(Exception e){}
         return id;
	}
	
}
