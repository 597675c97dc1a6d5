/*
 * Shows the splash layout, stores the screen height and width in the shared "commonVariables"
 * preferences, and after 3000 ms switches the app language to Arabic, records that choice, opens
 * ThumbnailView and finishes itself.
 */
package minodex.lektz;

import ael.utility.Common;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
	int SPLASH_DISPLAY_LENGHT = 3000;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashxml);		
		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit = prefs_Common.edit();
		int windowheight = getWindowManager().getDefaultDisplay().getHeight();
		int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		// Each put is committed on its own, so both sizes are saved before the delayed step runs.
		edit.putInt("displayHt",windowheight).commit();
		edit.putInt("displayWt",windowwidth).commit();
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() {
				Common.changeLanguage(SplashScreen.this, "ar");
				edit.putBoolean("arabic", true).commit();                        
				Intent mainIntent = new Intent(SplashScreen.this,
						ThumbnailView.class);
				startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back from ThumbnailView
				// does not return here.
				finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
}
