/*
 * Reports whether a book id is listed in info.dat. The constructor does the lookup once and
 * getStatus returns the result, which is false when the file is missing, unreadable or lacks the
 * id.
 */
package ael.login;

import ael.utility.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

public class DifferenciateDownloadedBook {
	boolean status=false;
	// The same info.dat that DownloadInfo writes, in the app's own files folder.
	String filepath = Common.currentActivity.getFilesDir().toString();
	
	public DifferenciateDownloadedBook(String aelid){	
		try{
			File f=new File(filepath+"/info.dat");
			if(f.exists()){
				FileInputStream f1=new FileInputStream(filepath+"/info.dat");
				ObjectInputStream obj=new ObjectInputStream(f1);
				Vector<String> v=new Vector<String>();
				v=(Vector<String>)obj.readObject();
				// contains uses String.equals, so the id must match exactly, including case.
				if(v.contains(aelid)){
					status=true;
				}
					obj.close();
					f1.close();	
			}
			}catch(Exception e){
		}	
	}

	public boolean getStatus(){
		return status;
	}
}
