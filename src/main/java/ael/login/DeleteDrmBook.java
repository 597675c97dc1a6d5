/*
 * Removes one book id from the serialized Vector of downloaded ids in info.dat by reading the
 * whole list and writing it back. A missing file means nothing happens, and any read or write
 * error is swallowed.
 */
package ael.login;

import ael.utility.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class DeleteDrmBook {
	boolean status=false;
	// The same info.dat that DownloadInfo writes, in the app's own files folder.
	String filepath = Common.currentActivity.getFilesDir().toString();
	public DeleteDrmBook(String aelid){
		try{
			File f=new File(filepath+"/info.dat");
			if(f.exists()){
				FileInputStream f1=new FileInputStream(filepath+"/info.dat");
				ObjectInputStream obj=new ObjectInputStream(f1);
				Vector<String> v=new Vector<String>();
				v=(Vector<String>)obj.readObject();
				// Vector.remove drops only the first match, so an id that was added twice stays
				// listed once.
				if(v.contains(aelid)){
				v.remove(aelid);	
				}
				obj.close();
				f1.close();
				FileOutputStream f2=new FileOutputStream(filepath+"/info.dat");
				ObjectOutputStream obj2=new ObjectOutputStream(f2);
				obj2.writeObject(v);
				obj2.close();
				f2.close();
			}
		}catch(Exception e){	
		}
	}
}
