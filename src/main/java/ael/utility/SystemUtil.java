package ael.utility;

import android.content.Context;

public class SystemUtil {

	/**
	 * The screen's logical density: device pixels per CSS/dip pixel (1.0, 1.5, 2.0, ...).
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
