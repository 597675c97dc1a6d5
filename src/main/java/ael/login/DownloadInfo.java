/*
 * Keeps the list of downloaded book ids in info.dat, in the app's files folder, as one serialized
 * Vector. The constructor that takes an OPF path reads the id from that file through GetID_Name
 * and appends it, and deleteDownloadInfo removes an id. Each call rewrites the whole file, and
 * errors are silently dropped.
 */
package ael.login;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class DownloadInfo {

	public DownloadInfo(){}
	
	public DownloadInfo(String opffile,Context con)
	{
		try{
			
			File fi1=new File(con.getFilesDir().toString()+"/info.dat");
			Vector vect=new Vector();
			 if(fi1.exists())
			 {
				 FileInputStream fin=new FileInputStream(fi1) ;
				 ObjectInputStream ois=new ObjectInputStream(fin);
				 vect=(Vector)(ois.readObject()); 
			 }
			
			
			GetID_Name gn=new GetID_Name(opffile);
			
			// Nothing checks for duplicates, so an id already listed is stored twice, and an OPF
			// without an aelid element adds an empty string.
			vect.add(gn.getID());
			
			FileOutputStream ff=new FileOutputStream(con.getFilesDir().toString()+"/info.dat");
			
			ObjectOutputStream bs=new ObjectOutputStream(ff);
			bs.writeObject(vect);

			bs.flush();
			bs.close();
			ff.close();
		
		}catch(Exception ee){}
	}
	
	public void deleteDownloadInfo(String aelid,Context con)
	{
		try{
			
			File fi1=new File(con.getFilesDir().toString()+"/info.dat");
			Vector vect=new Vector();
			 if(fi1.exists())
			 {
				 FileInputStream fin=new FileInputStream(fi1) ;
				 ObjectInputStream ois=new ObjectInputStream(fin);
				 vect=(Vector)(ois.readObject()); 
			 }
			 
			// A missing file gives an empty list, which is still written out and creates info.dat.
			vect.remove(aelid);
			FileOutputStream ff=new FileOutputStream(con.getFilesDir().toString()+"/info.dat");
			
			ObjectOutputStream bs=new ObjectOutputStream(ff);
			bs.writeObject(vect);

			bs.flush();
			bs.close();
			ff.close();
		
		}catch(Exception ee){}
	}
}
