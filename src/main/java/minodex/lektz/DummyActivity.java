/*
 * Provides an activity that closes itself right after creation, showing nothing of its own.
 */
package minodex.lektz;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity{
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		
	       super.onCreate(savedInstanceState);
	       finish();
	    }

}
