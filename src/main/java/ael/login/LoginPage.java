/*
 * Shows a login form whose username and password go to the server on a background task; on success
 * they are saved locally and the app returns to the screen type held in Common.currentActivity. A
 * login can start from a touch release on the button, the keyboard's Go action on the password
 * field, or the search key, and each of these first checks that both fields are non-empty. GetTask
 * shows the progress dialog kept in progdialog and calls DownloadString, then reads its internet
 * and status flags to pick between an error dialog and navigation.
 */
package ael.login;

import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektz.GridViewPage;
import minodex.lektz.ThumbnailView;
import minodex.lektzarabic.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoginPage extends Activity {

	Button loginBtn;
	EditText userName;
	EditText Password;
	RelativeLayout loginLay;
	ProgressDialog progdialog;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	DBhelper dbh;
	boolean no_last_reading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountloginpage);
		// The same private "commonVariables" preferences file is read again in onPostExecute to
		// get the user id.
		prefs_Common = getSharedPreferences("commonVariables",
				Activity.MODE_PRIVATE);
		loginLay = (RelativeLayout) findViewById(R.id.loginLay);
		// The "epub" database at Common.dbversion is opened through this helper; insert and update
		// both write its loginDetails table.
		dbh = new DBhelper(LoginPage.this, "epub", null,
				Common.dbversion);
		loginBtn = (Button) findViewById(R.id.btn_login);
		userName = (EditText) findViewById(R.id.txt_username);
		Password = (EditText) findViewById(R.id.txt_password);
		TextView view = (TextView) findViewById(R.id.lektz_id);
		view.setTextColor(Color.rgb(0, 51, 105));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height, so a 1600x1200 image
		// becomes 400x300, a sixteenth of the pixels.
		options.inSampleSize = 4;
		Bitmap loginBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.loginbg, options);
		loginLay.setBackgroundDrawable(new BitmapDrawable(loginBitmap));
		loginBtn.setOnTouchListener(new login_click());

		Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Go action starts a login; any other editor action just returns false.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (userName.length() != 0 && Password.length() != 0) {
						new GetTask().execute();
					} else {
						new AlertDialog.Builder(LoginPage.this)
								.setTitle(
										getResources().getString(R.string.Error))
								.setMessage(
										getResources().getString(
												R.string.enterusername))
								.setNeutralButton(
										getResources().getString(R.string.ok),
										null).show();
					}
				}
				// Returning false leaves the keyboard's own handling of the action in place.
				return false;
			}
		});

		// The download dialog appears whenever the starting intent has any extras bundle, whatever
		// it holds.
		if (getIntent().getExtras() != null) {
			getIntent().getExtras().getBoolean("frombrowser");
			showAlertDialog();
		}
	}

	private void showAlertDialog() {
		new AlertDialog.Builder(LoginPage.this)
				.setMessage(
						getResources().getString(R.string.downloading_ebook))
				.setTitle(getResources().getString(R.string.filedownload))
				.setPositiveButton(
						getResources().getString(R.string.loginletter),
						new DialogInterface.OnClickListener() {

							// The positive button's handler is empty, so pressing it only closes
							// the dialog and leaves the login form showing.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel goes back to whichever of the two screen types is
								// recorded; if Common.currentActivity is neither, only the dialog
								// closes.
								if (Common.currentActivity instanceof ThumbnailView) {
									Intent in = new Intent(LoginPage.this,
											ThumbnailView.class);
									startActivity(in);
									finish();
								} else if (Common.currentActivity instanceof GridViewPage) {
									Intent in = new Intent(LoginPage.this,
											GridViewPage.class);
									startActivity(in);
									finish();
								}
							}
						}).show();
	}

	class login_click implements View.OnTouchListener {


		@Override
		public boolean onTouch(View v, MotionEvent event) {

			event.getAction();
			// Acting only on ACTION_UP starts one task per press instead of one per touch event.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (userName.length() != 0 && Password.length() != 0) {
					new GetTask().execute();
				} else {
					new AlertDialog.Builder(LoginPage.this)
							.setTitle(
									getResources().getString(R.string.Error))
							.setMessage(
									getResources().getString(
											R.string.enterusername))
							.setNeutralButton(
									getResources().getString(R.string.ok), null)
							.show();
				}
			}
			// Returning false lets the button still run its normal pressed-state and click
			// handling.
			return false;
		}
	}

	/**
	 * Runs the login request off the UI thread; user, pwd, ds and message are set in
	 * doInBackground and read in onPostExecute.
	 */
	public class GetTask extends AsyncTask<Object, Void, String> {
		String user, pwd;
		DownloadString ds;
		String message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog goes into the activity field so DownloadString can receive it and
			// onPostExecute can dismiss it.
			progdialog = ProgressDialog.show(LoginPage.this, null, null);
		}

		@Override
		protected String doInBackground(Object... params) {
			GetAndroidIDS gas = new GetAndroidIDS(LoginPage.this);
			String macId = gas.getAndroidID();
			user = userName.getText().toString().trim();
			pwd = Password.getText().toString().trim();
			ds = new DownloadString();
			// Uri.encode escapes reserved characters, so a password "a/b" is sent as "a%2Fb" and
			// cannot split the path into extra segments.
			message = ds.DownloadStringMethod(Common.host + "login/" + Uri.encode(user)
					+ "/" + Uri.encode(pwd) + "/" + macId, LoginPage.this, progdialog);
			// The result is always null; the outcome travels through ds and message instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progdialog.dismiss();
			// No connection takes priority over the status check, and the dialog body is whatever
			// text DownloadString returned.
			if (!ds.getInternetAvailable()) {
				ShowAlertDialog();
			} else {
				// A false status from DownloadString is treated as a successful login.
				if (!ds.getStatus()) {
					insert(user, pwd);
					prefs_Common = getSharedPreferences("commonVariables",
							Activity.MODE_PRIVATE);
					// The user id comes from preferences with an empty-string default.
					update(prefs_Common.getString("userid", ""));
					Common.downloadChkLogout = true;
					if (Common.currentActivity instanceof ThumbnailView) {
						Intent in = new Intent(LoginPage.this,
								ThumbnailView.class);
						startActivity(in);
						finish();
					} else if (Common.currentActivity instanceof GridViewPage) {
						Intent in = new Intent(LoginPage.this,
								GridViewPage.class);
						startActivity(in);
						finish();
					}

				} else {
					ShowAlertDialog();
				}
				super.onPostExecute(result);
			}
		}

		private void ShowAlertDialog() {
			String title;
			// The comparison ignores case; any message other than the incorrect-user text gets the
			// connection-failure title.
			if (message.equalsIgnoreCase(getResources().getString(
					R.string.incorrect_user))) {
				title = getResources().getString(R.string.re_enter);
			} else {
				title = getResources().getString(R.string.unabletoconnectTitle);
			}
			new AlertDialog.Builder(LoginPage.this)
					.setTitle(title)
					.setMessage(message)
					.setNeutralButton(
							getResources().getString(R.string.ok), null).show();

		}

	}

	/**
	 * Adds a new row on every successful login; any exception is ignored, so a failed write does
	 * not stop the navigation in onPostExecute.
	 */
	public void insert(String uname, String password) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("UName", uname);
			cv.put("Pwd", password);
			db.insert("loginDetails", null, cv);
			db.close();
		} catch (Exception e) {
		}

	}

	public void update(String userid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("userid", userid);
			// With a null where clause the user id is written into every row of loginDetails.
			db.update("loginDetails", cv, null, null);
			db.close();
		} catch (Exception e) {
		}
	}

	// key listener
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the recorded screen type and finishes this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// backbutton key listener
			if (Common.currentActivity instanceof ThumbnailView) {
				Intent in = new Intent(LoginPage.this, ThumbnailView.class);
				startActivity(in);
				finish();
			} else if (Common.currentActivity instanceof GridViewPage) {
				Intent in = new Intent(LoginPage.this, GridViewPage.class);
				startActivity(in);
				finish();
			}
		}
		// The search key runs the same empty-field check and login as the button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			if (userName.length() != 0 && Password.length() != 0) {
				new GetTask().execute();
			} else {
				new AlertDialog.Builder(LoginPage.this)
						.setTitle("Error")
						.setMessage(
								getResources().getString(R.string.enterusername))
						.setNeutralButton(
								getResources().getString(R.string.ok), null)
						.show();
			}

		}
		// The superclass is called for every key, so the default back behaviour also runs after
		// the navigation above.
		return super.onKeyDown(keyCode, event);
	}
}
