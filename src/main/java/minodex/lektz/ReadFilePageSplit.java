/*
 * Treats the given string itself as the text, not as a path: it is read line by line and rejoined
 * with the platform line separator, so every line, the last included, ends with one. fileExtension
 * returns what follows the last dot of the last string given, or the whole string when it has no
 * dot.
 */
package minodex.lektz;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadFilePageSplit {
	StringBuffer str=new StringBuffer("");
	String filename;
	public String getFileContent(String file){
		try{
			filename=file;
			BufferedReader fin;
			InputStream is=new ByteArrayInputStream((file).getBytes("UTF-8"));
			fin = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			str=new StringBuffer(""); 
			while(true){ 
				String s=fin.readLine();
				if(s==null) break;
				str.append(s);
				str.append(System.getProperty("line.separator")); 
			} 
			fin.close();
		}catch (Exception e){
			System.out.println(e.toString()); 
		}
		return str.toString();
	}

	public String fileExtension(){
		return filename.substring(filename.lastIndexOf(".")+1);
	}

}
