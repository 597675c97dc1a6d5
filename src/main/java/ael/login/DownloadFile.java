/*
 * Downloads one file from a URL into the Arabiclektzbooks folder on external storage in 1 KB
 * chunks. After each chunk it stores the percent done in the commonVariables preferences and tells
 * the current ThumbnailView or GridViewPage activity to refresh. downloadingProcess returns an
 * empty string when nothing failed, or else a localized error message, and sets internetavailable
 * false on failure; getBookpath then gives the local path.
 */
package ael.login;

import ael.utility.Common;

import minodex.lektz.GridViewPage;
import minodex.lektz.ThumbnailView;
import minodex.lektzarabic.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class DownloadFile {
Context context;
String path;
ProgressBar progress;
boolean internetavailable = true;
String msg="";
SharedPreferences prefs_Common;
SharedPreferences.Editor edit_Common;
	public String downloadingProcess(String urlpath,Context con,ProgressBar pb) throws ConnectException{
		this.progress=pb;
		context=con;
		try{
			path=Environment.getExternalStorageDirectory()+"/Arabiclektzbooks";
			new File(path).mkdirs();
			String basePath=new File(path).getCanonicalPath();
			// The local name is the URL's last segment with its leading slash, so
			// ".../books/a.epub" gives path + "/a.epub".
			path=path+(urlpath.substring(urlpath.lastIndexOf("/")));
			// Canonical paths resolve ".." and links; a name that would land outside the books
			// folder is rejected through the FileNotFoundException branch and yields the
			// filenotfound message.
			if(!new File(path).getCanonicalPath().startsWith(basePath+File.separator)){
				throw new FileNotFoundException(path);
			}
			URL url= new URL(urlpath);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			int lenghtOfFile = conexion.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(path);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			// When Common.downloadChkLogout turns false, the loop stops between chunks; the
			// partial file is still flushed and closed, and no error message is set.
			while (((count = input.read(data)) != -1)&&(Common.downloadChkLogout==true)) {
				total += count;
				prefs_Common= context.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
				edit_Common=prefs_Common.edit();
				// Percent is bytes so far times 100 over the Content-Length, so 512 of 2048 bytes
				// stores 25; the value is committed after every chunk.
				edit_Common.putInt("progressValue",(int) ((total * 100) / lenghtOfFile)).commit();
				if(Common.currentActivity instanceof ThumbnailView) {
					((ThumbnailView)Common.currentActivity).setProgressUpdate();
				}else  {
					((GridViewPage)Common.currentActivity).setProgressUpdate();
				}
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
		}catch (SocketException e) {
			e.printStackTrace();
			internetavailable = false;
			msg = con.getResources().getString(R.string.serverconfiguration);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			internetavailable = false;
			msg = con.getResources().getString(R.string.filenotfound);
		}catch (UnknownHostException e) {
			e.printStackTrace();
			internetavailable = false;
			msg = con.getResources().getString(R.string.unabletoconnect);
		}catch (Exception e) {
			internetavailable = false;
			e.printStackTrace();
			msg = con.getResources().getString(R.string.serverconfiguration);
		}
		// All exceptions are caught above, so failures come back only as this message. A
		// ConnectException is a SocketException, so it gets the serverconfiguration text.
		return msg;
	}
public String getBookpath(){
		return path;
	}
public boolean getInternetAvailable(){
	return internetavailable;
}
}
