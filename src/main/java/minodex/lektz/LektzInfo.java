/*
 * Shows a bundled HTML page in a WebView, with a loading dialog over it until the page finishes.
 * onCreate starts a thread whose message makes the handler open the dialog on the UI thread. The
 * WebViewClient sets finished and dismisses the dialog when the page ends, so the handler and the
 * client share the dialog and finished fields.
 */
package minodex.lektz;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class LektzInfo extends Activity
{
	ProgressDialog dialog;
	boolean arabic, finished;
    SharedPreferences prefs_Common;
    
	/**
	 * Shows the loading dialog on the UI thread, unless the page has finished already; onPageFinished
	 * dismisses it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!finished)
				dialog = ProgressDialog.show(LektzInfo.this, null, getResources().getString(R.string.loading));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs_Common = getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
		arabic = prefs_Common.getBoolean("arabic", false);
		{
			setContentView(R.layout.lektzinfo);
		}

		WebView infowebview = (WebView) this.findViewById(R.id.info_webview);

		// The post goes through a separate thread, so the page can finish before the dialog exists.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
			;
		}.start();

		infowebview.loadUrl("file:///android_asset/info_ar.html");
		infowebview.setWebViewClient(new MyWebViewClient());

		/*
		 * back button closes this info screen
		 */

		Button backbutton = (Button) this.findViewById(R.id.backbutton);

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			finished = true;
			// The dialog is still null if the page finished before the handler ran, hence the null
			// check.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}
	}

}
