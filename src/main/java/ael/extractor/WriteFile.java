/*
 * Writes a string to a file as UTF-8, replacing any existing contents, since FileOutputStream
 * opens without append.
 */
package ael.extractor;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class WriteFile 
{
	
	 String filename;
	String str="";
	
	public WriteFile()
	{
		
	}
	
	/**
	 * Errors are printed rather than thrown. The return value is the str field, which starts empty
	 * and is not set by this method.
	 */
	public  String WriteFileContent(String filename,String content)
	{
		try
		{
			this.filename=filename;
			FileOutputStream fstream = new FileOutputStream(filename);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fstream, "UTF-8");		
			BufferedWriter out = new BufferedWriter(outputStreamWriter);
			out.write(content);			
			out.close();
		   }catch(Exception e){
			
			   System.out.println(e.toString());
		   }
		return str;
	}
	
	
}
