/*
 * Reads two device identifiers: the android_id value from system settings, which stays null if the
 * lookup throws, and the Wi-Fi adapter's MAC address from its current connection info.
 */
package ael.login;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class GetAndroidIDS {

	public String android_id,macaddress;
	Context con;

	public GetAndroidIDS(Context con){
		this.con = con;
	}

	public String getAndroidID() {
		try{
			android_id = (Settings.System.getString(con.getContentResolver(),"android_id"));
		}catch(Exception e){
		}
		return android_id;
	} 

	public String getMacaddress(){
		WifiManager wimanager=(WifiManager)con.getSystemService(Context.WIFI_SERVICE);
		macaddress = wimanager.getConnectionInfo().getMacAddress();
		return macaddress;
	}
}
