package minodex.lektz;
import ael.utility.FontChange;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import java.util.HashMap;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity {

	static int redBookPgNo = 0;
	static int redBookChpInx;
	public static int currentPageIndex = 1;

	WebView samplewebview;
	WebView web;
	String newfontname, fontnamedialog;
	int lastsize;
	int newsize;

	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	FontChange FChange = new FontChange();
	boolean fontsizeChanged = false;
	boolean changesMadeinPopup = false;

	int columnGap, height, width;
	int PageCount = 0;
	boolean pageBack = false;
	boolean pageBackIndicator = true;

	Dialog dialogrd;
	Button settings, gotoBtn, fontsettings;

	HashMap<String, Object> OrientHash = new HashMap<String, Object>();

	float alpha = 0.5f;
	AlphaAnimation alphaUp;

	int popupValue = 0;
	int marginValue = 0;

	private class MyWebViewClientDialog extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String str1 = url.toString();
			// A URL with no ':' makes indexOf return -1 and substring throw. Only file: URLs are
			// loaded; every URL is reported as handled, so other schemes never open.
			String str2 = str1.substring(0, str1.indexOf(":"));
			if (str2.equals("file")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Applies the chosen font name to the preview after each load; the name is spliced
			// into a script string, so a quote in it ends the string literal.
			String js = "document.getElementsByTagName('body')[0].style.fontFamily ='"
					+ newfontname + "'";
			samplewebview.loadUrl("javascript:(function() { " + js + " })()");
			super.onPageFinished(view, url);
		}
	}

	@SuppressLint("NewApi")
	public void SettingFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				settings.setBackgroundResource(R.drawable.whitesettings);
			} else {
				settings.setBackgroundResource(R.drawable.dksettings);
			}

			int t[] = new int[2];
			settings.getLocationOnScreen(t);

			dialogrd.setContentView(R.layout.orientationlayout);
			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final RadioButton land = (RadioButton) dialogrd
					.findViewById(R.id.radioland);

			final RadioButton port = (RadioButton) dialogrd
					.findViewById(R.id.radioport);

			final TextView portView = (TextView) dialogrd
					.findViewById(R.id.portraitView);
			final TextView landView = (TextView) dialogrd
					.findViewById(R.id.landscapeView);

			final ToggleButton autoonoff = (ToggleButton) dialogrd
					.findViewById(R.id.automatictoggle);

			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);

			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			SetAlpha(ApplyBtn, 0.5f, false);

			if (!prefs_Common.getBoolean("orientationon", false)) {

				// Stored "orientationon" false means automatic rotation, shown as the toggle
				// checked; true means a fixed orientation chosen by radio button. The toggle is
				// read in reverse below as well.
				autoonoff.setChecked(true);

				port.setClickable(false);
				land.setClickable(false);

				portView.setTextColor(Color.argb(100, 0, 51, 105));
				landView.setTextColor(Color.argb(100, 0, 51, 105));

				SetAlpha(port, 0.5f, false);
				SetAlpha(land, 0.5f, false);

				port.setChecked(false);
				land.setChecked(false);

				// With automatic rotation, both fixed-orientation flags are cleared in preferences
				// as soon as the dialog opens, before Apply is pressed.
				edit_Common.putBoolean("portraitorientation", false).commit();
				edit_Common.putBoolean("landscapeorientation", false).commit();
				// OrientHash holds the pending, unapplied choices; the radio listeners act only
				// when this key is present, and it is cleared on cancel, dismiss and apply.
				OrientHash.put("orientationon", false);

			} else {
				OrientHash.put("orientationon", true);
				switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					port.setChecked(true);
					land.setChecked(false);
					break;

				case Configuration.ORIENTATION_LANDSCAPE:
					land.setChecked(true);
					port.setChecked(false);
					break;
				}
			}

			port.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only the unchecked button is clickable, so a click here switches from
					// landscape to portrait; any other state resets both buttons.
					if (OrientHash.get("orientationon") != null) //Checking the Auto Button State   
					{
						if (land.isChecked()
								&& (Boolean) OrientHash.get("orientationon")) {
							land.setChecked(false);
							land.setClickable(true);
							port.setClickable(false);

							OrientHash.put("portraitorientation", true);
							OrientHash.put("landscapeorientation", false);
							OrientHash.put("doublecoulmn", false);
							SetAlpha(ApplyBtn, 1f, true);
						} else {
							land.setClickable(false);
							port.setClickable(false);
							land.setChecked(false);
							port.setChecked(false);
						}
					}

					// Only portrait clicks mark the popup as changed; landscape clicks do not.
					changesMadeinPopup = true;
				}
			});

			land.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (OrientHash.get("orientationon") != null) //Checking the Auto Button State
					{

						if (port.isChecked()
								&& (Boolean) OrientHash.get("orientationon")) {
							port.setChecked(false);
							land.setClickable(false);
							port.setClickable(true);

							OrientHash.put("portraitorientation", false);
							OrientHash.put("landscapeorientation", true);
							SetAlpha(ApplyBtn, 1f, true);
						} else {
							land.setClickable(false);
							port.setClickable(false);
							land.setChecked(false);
							port.setChecked(false);
						}
					}
				}
			});

			autoonoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the click the toggle is unchecked, meaning the user chose a fixed
					// orientation, so the current screen orientation is preselected.
					if (!autoonoff.isChecked()) {

						OrientHash.put("autoonoff", true);
						land.setClickable(true);
						port.setClickable(true);
						SetAlpha(port, 1f, true);
						SetAlpha(land, 1f, true);

						portView.setTextColor(Color.argb(255, 0, 51, 105));
						landView.setTextColor(Color.argb(255, 0, 51, 105));

						switch (getResources().getConfiguration().orientation) {
						case Configuration.ORIENTATION_PORTRAIT:
							port.setChecked(true);
							land.setChecked(false);
							land.setClickable(true);
							port.setClickable(false);

							OrientHash.put("portraitorientation", true);
							OrientHash.put("landscapeorientation", false);
							OrientHash.put("doublecoulmn", false);
							break;

						case Configuration.ORIENTATION_LANDSCAPE:
							land.setChecked(true);
							port.setChecked(false);
							land.setClickable(false);
							port.setClickable(true);

							OrientHash.put("portraitorientation", false);
							OrientHash.put("landscapeorientation", true);
							break;
						}

						OrientHash.put("orientationon", true);

					} else {
						land.setClickable(false);
						port.setClickable(false);
						land.setChecked(false);
						port.setChecked(false);
						SetAlpha(port, 0.5f, false);
						SetAlpha(land, 0.5f, false);

						portView.setTextColor(Color.argb(100, 0, 51, 105));
						landView.setTextColor(Color.argb(100, 0, 51, 105));

						// Turning automatic rotation back on stores landscape true with autoonoff
						// false; on Apply that sets orientationon false and also requests
						// landscape.
						OrientHash.put("autoonoff", false);
						OrientHash.put("portraitorientation", false);
						OrientHash.put("landscapeorientation", true);
						OrientHash.put("doublecoulmn", false);
						OrientHash.put("orientationon", false);

					}
					SetAlpha(ApplyBtn, 1f, true);
				}

			});

			dialogrd.show();

			// The listener is attached after show(); the same dialog object is reused by every
			// popup, so each popup replaces the previous dismiss listener.
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					OrientHash.clear();
					buttonDismiss();
					dialogrd.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrientHash.clear();
					dialogrd.dismiss();
				}
			});

			ApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Dismissing first fires the dismiss listener, which clears OrientHash; the
					// reads below then find every key null and change nothing.
					buttonDismiss();
					dialogrd.dismiss();

					if (OrientHash.get("portraitorientation") != null
							&& OrientHash.get("landscapeorientation") != null) {
						// Both checks run, so if both flags were true landscape would be requested
						// last and win.
						if ((Boolean) OrientHash.get("portraitorientation")) {
							edit_Common.putBoolean("portraitorientation", true)
									.commit();
							edit_Common
									.putBoolean("landscapeorientation", false)
									.commit();
							edit_Common.putBoolean("doublecoulmn",
									(Boolean) OrientHash.get("doublecoulmn")).commit();
							
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						}

						if ((Boolean) OrientHash.get("landscapeorientation")) {
							edit_Common.putBoolean("portraitorientation", false)
									.commit();
							edit_Common
									.putBoolean("landscapeorientation", true)
									.commit();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
						
					if (OrientHash.get("settingrtlon") != null) {
						edit_Common.putBoolean("settingrtlon",(Boolean) OrientHash.get("settingrtlon")).commit();
					}

					if (OrientHash.get("autoonoff") != null) {
						edit_Common.putBoolean("orientationon",(Boolean) OrientHash.get("autoonoff")).commit();
						edit_Common.putBoolean("doublecoulmn", false).commit();
					}

					storeLastValue();
					keyBoardHide();

					// The activity is started again so the new orientation and column settings are
					// laid out afresh.
					Intent thum = new Intent(PageDisplaySplit.this,PageDisplaySplit.class);
					startActivity(thum);
					OrientHash.clear();
				}
			});
		}
	}

	// Sets popupValue, the horizontal offset of the go-to popup, and marginValue from the screen
	// size class. NORMAL sets only marginValue, leaving popupValue as before (0 on first call).
	public int screenDensitySize() {

		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			popupValue = 38;
			marginValue = 8;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			marginValue = 38;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			popupValue = 60;
			marginValue = 10;

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			popupValue = 140;
			marginValue = 6;
		} else {
			popupValue = 80;
			marginValue = 8;
		}

		return popupValue;
	}

	// A zero-length AlphaAnimation with fill-after keeps the button at a fixed transparency;
	// enabled is set separately, so the faded look and the disabled state are kept together by
	// callers.
	public void SetAlpha(Button btnName, float value, boolean enabled) {
		alpha = value;
		alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setFillAfter(true);
		btnName.startAnimation(alphaUp);
		btnName.setEnabled(enabled);
	}

	@SuppressLint("NewApi")
	public void GotoFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {
			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			} else {
				gotoBtn.setBackgroundResource(R.drawable.dkgoto);
			}

			dialogrd.setContentView(R.layout.gotolayout);

			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			// Positions the popup from the left edge using popupValue, which is 0 unless
			// screenDensitySize ran first.
			lp.x = popupValue;
			lp.gravity = Gravity.LEFT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final EditText editview = (EditText) dialogrd
					.findViewById(R.id.editText);
			final Button go = (Button) dialogrd.findViewById(R.id.Go);
			Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancelBtn);
			TextView textView = (TextView) dialogrd.findViewById(R.id.textview);

			editview.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Prefills the current page, so Go starts enabled.
			editview.setText("" + currentPageIndex);

			editview.setFocusable(true);

			if (!(editview.getText().toString().length() == 0))
				SetAlpha(go, 1f, true);
			else
				SetAlpha(go, 0.5f, false);
			
			editview.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					if (!(editview.getText().toString().length() == 0)) {
						SetAlpha(go, 1f, true);
					} else
						SetAlpha(go, 0.5f, false);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			textView.setText(PageCount + "  / ");

			dialogrd.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			go.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!(editview.getText().toString().length() == 0)) {
						// Accepts 1 through PageCount. Number input blocks signs, but a string too
						// long for an int makes parseInt throw.
						if (Integer.parseInt(editview.getText().toString()) <= PageCount
								&& Integer.parseInt(editview.getText()
										.toString()) != 0) {
							goToPage(Integer.parseInt(editview.getText()
									.toString()), false);
							overall_progress_update();
							dialogrd.dismiss();
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.validpagenum),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			dialogrd.show();

			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					keyBoardHide();
					buttonDismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	public void FontFunctionality() {

		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			// Re-read here, so this dialog sees preferences written elsewhere before opening.
			prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);

			buttonClick();

			if (prefs_Common.getString("backgroundcolor", "#FFFFFF")
					.equalsIgnoreCase("#000000")) {
				fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			} else {
				fontsettings.setBackgroundResource(R.drawable.dkfontsettings);
			}

			fontnamedialog = prefs_Common.getString("fontname",
					"Arial");
			// 23 is the default and also the smallest size the seek bar offers.
			lastsize = prefs_Common.getInt("fontsize", 23);
			newsize = lastsize;
			newfontname = fontnamedialog;

			dialogrd.setContentView(R.layout.fontlayout);
			LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;

			final SeekBar seekbar = (SeekBar) dialogrd
					.findViewById(R.id.seekBar1);
			samplewebview = (WebView) dialogrd
					.findViewById(R.id.samplewebView1);

			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);

			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			SetAlpha(ApplyBtn, 0.5f, false);

			samplewebview.getSettings().setDefaultFontSize(lastsize);
			samplewebview.getSettings().setJavaScriptEnabled(true);
			samplewebview.setWebViewClient(new MyWebViewClientDialog());
			// The seek bar runs inverted: progress 0 means the largest size. With max 20 and size
			// 23, progress is 20 + 23 - 23 = 20; size 30 gives progress 13. Must stay the inverse
			// of the formula in onProgressChanged.
			seekbar.setProgress(seekbar.getMax() + 23 - lastsize);
			String current = "file:///android_asset/";

			String s = "preview_ar.html";
			current += s;
		
			samplewebview.loadUrl(current);
			

			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					SetAlpha(ApplyBtn, 1f, true);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Inverse of the mapping set when the dialog opens: size = max - progress +
					// 23, so 23 is the smallest size (at progress == max) and 23 + max the
					// largest.
					newsize = seekbar.getMax() - progress + 23;
					samplewebview.getSettings().setDefaultFontSize(newsize);
					fontsizeChanged = true;
					changesMadeinPopup = true;
				}
			});
			
			ApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();

					edit_Common.putInt("fontsize", newsize)
							.commit();
					edit_Common.putString(
							"fontname", newfontname)
							.commit();
					storeLastValue();
					keyBoardHide();

					// Only a size change repaginates: the current chapter and page are kept in
					// redBookChpInx and redBookPgNo, the counters are reset, and page counting and
					// the return to the kept page run in background tasks.
					if (fontsizeChanged == true) {
						function();
						edit_Common.putInt("index", (prefs_Common.getInt("index", 0))).commit();
						redBookChpInx = prefs_Common.getInt("index",0);
						redBookPgNo = currentPageIndex;
						columnGap = 0;
						PageCount = 0;
						webview_reload();
						setChapterName();

						new PageCountTask().execute();
						pageBackIndicator = false;
						pageBack = false;
						new PageBackTask().execute();
					}

					// The font is reapplied on every Apply, whether or not the size changed.
					FChange.FontChange1(web, prefs_Common.getString("fontname", "Arial"));
				}
			});
			
			dialogrd.show();

			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					buttonDismiss();
					dialogrd.dismiss();
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
				}
			});
		}
	}
}
