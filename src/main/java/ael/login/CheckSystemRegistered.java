/*
 * Asks the sync server whether this device is registered for the stored user and, depending on the
 * reply, shows a waiting dialog followed by a prompt, a warning or an error. checkRegister makes a
 * blocking request on the calling thread and returns at once, so only a "1" reply is reflected in
 * its return value. After a yes answer to the not-registered prompt, yes_click sends a second
 * request, updates the shared status field and starts a download on the frame activity. Callers
 * can read getStatus and getInternetAvailable afterwards.
 */
package ael.login;

import ael.utility.Common;

import minodex.lektz.GridViewPage;
import minodex.lektz.ThumbnailView;
import minodex.lektzarabic.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.URL;

import org.json.JSONObject;

public class CheckSystemRegistered {
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	/**
	 * status becomes true only on a "1" reply to either request; internetavailable turns false
	 * when checkRegister's request or parse throws.
	 */
	boolean status = false, internetavailable = true;
	String macid;
	Context frame;
	AlertDialog.Builder build;
	ProgressBar pb;
	ProgressDialog progdialog;
	String AELId;

	/**
	 * frame is used for every dialog and, in yes_click, is cast to ThumbnailView or GridViewPage
	 * to start the download.
	 */
	public CheckSystemRegistered(String macid, Context frame, ProgressBar pb, String AELId) {
		this.macid = macid;
		this.frame = frame;
		this.pb = pb;
		prefs_Common = frame.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
		this.AELId=AELId;
	}

	/**
	 * Blocks until the server answers or fails. The codes map to messages this way: "0" not
	 * registered, "1" registered, "2" not allowed, anything else blocked.
	 */
	public boolean checkRegister() {
		try {
			prefs_Common=frame.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
			String Devicename = Build.BRAND + "-" + Build.DEVICE;
			// Path segments are aelid, userid, macid and BRAND-DEVICE, for example host +
			// "sync/A1/42/M/brand-device"; missing preference values become empty segments.
			URL url = new URL(Common.host + "sync/"+prefs_Common.getString("aelid", "")+"/"+prefs_Common.getString("userid", "")+"/" + macid + "/"+Devicename);
			BufferedInputStream bis = new BufferedInputStream(url.openStream());
			DataInputStream data = new DataInputStream(bis);
			String full = "";
			String s = "";
			while ((s = data.readLine()) != null) {
				full += s;
			}
			JSONObject json = new JSONObject(full);
			String resultValue = json.getString("result");
			bis.close();
			data.close();
			// Both dialog branches show a progress dialog and replace it after 1000 ms through a
			// Handler bound to the current thread's Looper, so this must run on a thread that has
			// one, normally the UI thread.
			if (resultValue.equals("0")) {
				//                  Device is not registered
				progdialog = ProgressDialog.show(frame,null, "Please wait..");
				progdialog.show();

				final Handler handler = new Handler();	
				handler.postDelayed(new Runnable() {	
					public void run() {	
						progdialog.dismiss();
						build = new AlertDialog.Builder(frame).setMessage(frame.getResources().getString(R.string.devicenotregistered));	
						build.setPositiveButton(frame.getResources().getString(R.string.yes), new yes_click());	
						build.setNegativeButton(frame.getResources().getString(R.string.no),new no_click());	
						build.show();	
					}	
				}, 1000);	
			} else if (resultValue.equals("1")) {
				status = true;
			} else if (resultValue.equals("2")) {
				progdialog = ProgressDialog.show(frame,null, "Please wait..");
				progdialog.show();
				final Handler handler = new Handler();	
				handler.postDelayed(new Runnable() {	
					public void run() {	
						progdialog.dismiss();
						build = new AlertDialog.Builder(frame).setTitle("Warning").setMessage(frame.getResources().getString(R.string.devicenotallowed));
						build.setPositiveButton(frame.getResources().getString(R.string.ok), null);
						status = false;
						build.show();	
					}	
				}, 1000);	
			} else {
				//                  Device id deactivated
				AlertDialog.Builder build = new AlertDialog.Builder(frame).setMessage(frame.getResources().getString(R.string.deviceblocked));
				build.setPositiveButton(frame.getResources().getString(R.string.ok), null);
				status = false;
				build.show();
			}
		} catch (Exception e) {
			// Any failure, including a non-JSON reply or a missing "result" key, is reported as a
			// connection problem and leaves status unchanged.
			e.printStackTrace();
			internetavailable = false;
			new AlertDialog.Builder(frame).setMessage(frame.getResources().getString(R.string.unabletoconnect)).setNeutralButton(frame.getResources().getString(R.string.ok),null).show();
		}
		return status;

	}

	class yes_click implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
				prefs_Common=frame.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
				String Devicename = Build.BRAND + "-" + Build.DEVICE;
				// Same URL as the check with an extra "/1" segment, sent only after the user
				// answers yes; a "1" reply marks the device registered.
				URL url1 = new URL(Common.host + "sync/"+prefs_Common.getString("aelid", "")+"/"+prefs_Common.getString("userid", "")+"/" + macid + "/"+Devicename+"/"+"1");
				BufferedInputStream bis1 = new BufferedInputStream(url1.openStream());
				DataInputStream data1 = new DataInputStream(bis1);
				String full1 = "";
				String s1 = "";
				while ((s1 = data1.readLine()) != null)
					full1 += s1;
				bis1.close();
				data1.close();
				JSONObject json1= new JSONObject(full1);
				String regDevice = json1.getString("result");
				if (regDevice.equals("1")) {
					status = true;
				}
				// With no queued downloads and this book not already downloading, the download
				// starts directly; otherwise the user confirms first. The download starts whatever
				// the reply was, and exceptions here are swallowed.
				if(Common.DownlinkList.size()==0 && (!Common.DownloadIndicating.contains(AELId))){
					if(Common.currentActivity instanceof ThumbnailView){
						((ThumbnailView)frame).downStartProgress();	
					}else{
						((GridViewPage)frame).downStartProgress();	
					}
				}else{
					// The negative button, labelled ok, starts the download; the neutral button,
					// labelled no, only closes the dialog.
					new AlertDialog.Builder(frame).setMessage(frame.getResources().getString(R.string.multipleDownStart)).setNeutralButton(frame.getResources().getString(R.string.no), null).setNegativeButton(frame.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(Common.currentActivity instanceof ThumbnailView){
								((ThumbnailView)frame).downStartProgress();
							}else{
								((GridViewPage)frame).downStartProgress();	
							}
						}
					}).show();
				}
			} catch (Exception e) {	
			}
		}
	}

	/**
	 * Leaves status false; no request is sent and no download starts.
	 */
	class no_click implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			status = false;
		}
	}

	public boolean getStatus() {
		return status;
	}

	public boolean getInternetAvailable() {
		return internetavailable;
	}
}
