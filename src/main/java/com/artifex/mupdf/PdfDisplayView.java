/*
 * Shows a book stored as a folder of separately encrypted PDF files, one per page, named by page
 * number (1.pdf, 2.pdf, …), and the count of .pdf files in the folder is used as the page total.
 * onCreate lists that folder, reads the last opened page from the database, applies the saved
 * brightness, and then runs DecryptionTask. That task decrypts the current page file into a single
 * cache file and opens it with MuPDFCore inside a ReaderView. Horizontal flings, bookmark taps and
 * note taps all change the shared currentIndex and rerun the task. The brightness, share, contents
 * and note panels all reuse one translucent Dialog, toggling it open or shut and restoring the
 * button images when it closes.
 */
package com.artifex.mupdf;

import ael.addnotePDF.AddNotePDF;
import ael.addnotePDF.NoteAdapterPDF;
import ael.addnotePDF.NotesBeanPDF;
import ael.and.facebook.TestConnect_FB;
import ael.bookmark.AddAutoLoadLastPage;
import ael.bookmarkPDF.AddBookmarkPDF;
import ael.bookmarkPDF.BookmarkAdapterPDF;
import ael.bookmarkPDF.BookmarkBeanPDF;
import ael.bookmarkPDF.CheckBookmarkedPagePDF;
import ael.external.Networkinfo;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.londatiga.android.TestConnect;

public class PdfDisplayView extends Activity {
	/* The core rendering instance */
	MuPDFCore core;
	/**
	 * One-based page number. It also names the encrypted file that is read
	 * (path/currentIndex.pdf). onCreate replaces the starting 1 with the stored page, and the
	 * fling handler keeps it within 1..filepath_list.size().
	 */
	private int currentIndex = 1;
	/**
	 * Static so that the static setPDFVisible can reach it. As a result, every instance of this
	 * activity shares one reader view reference.
	 */
	static ReaderView mDocView;
	/**
	 * Fling limits in pixels (distance) and pixels per second (velocity), checked by
	 * MyGestureDetector. For example, a fling that moves 150 px left at 300 px/s with 100 px of
	 * vertical drift counts as a page turn. The same fling with 260 px of drift is rejected.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	DBhelper dbh;
	Button adjust_brightness, bookmark, share, add_note, toc;
	int bookid;
	public GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private static final int SEARCH_PROGRESS_DELAY = 200;
	CheckBookmarkedPagePDF checkbookmark;
	android.content.SharedPreferences.Editor edit_Common;

	SeekBar brightness;
	RelativeLayout parent_layout;
	Dialog dialogrd;
	/**
	 * Set by setPDFVisible and polled by loading_task, which resets it to false when it finishes.
	 */
	static boolean pdfDisplayed;
	/**
	 * key comes from the "aelid" preference and is combined with a fixed suffix to decrypt page
	 * files. path is the folder that holds the numbered page files.
	 */
	String key, path;
	String bookname;

	EditText editText;
	EditText input;
	Editable value;

	/**
	 * Paths of the .pdf files found in the book folder. Only its size is used, as the total page
	 * count for bounds, labels and bookmark state.
	 */
	ArrayList<String> filepath_list = new ArrayList<String>();
	/**
	 * False until the first finished DecryptionTask adds mDocView to the layout. It stops the view
	 * from being added a second time, and a fling also sets it to true.
	 */
	boolean atFirst = false;
	/**
	 * Pending brightness in the range 0..1, taken from the seek bar as progress / 100.
	 */
	float BackLightValue = (float) 0.5;
	/**
	 * System brightness on the 0..255 scale, computed by adjustBrightness from the saved 0..1
	 * value.
	 */
	int SysBackLightValue;
	private final Handler mHandler = new Handler();
	SharedPreferences prefs_Common;
	String SocialNetworkauthorname = "";

	/**
	 * Copy of currentIndex that is updated only after a page has finished loading. The default
	 * bookmark title and the page number stored with a new note both use it.
	 */
	public int cntPgNo = 0;
	AlphaAnimation alphaUp;
	float alpha = (float) 0.5;

	/**
	 * Applies a fixed opacity through a zero-length AlphaAnimation whose fillAfter keeps the faded
	 * look after it ends, then enables or disables the button. The shared alpha and alphaUp fields
	 * are overwritten on every call.
	 */
	public void SetAlpha(Button btnName, float value, boolean enabled) {
		alpha = value;

		alphaUp = new AlphaAnimation(alpha, alpha);
		alphaUp.setFillAfter(true);

		btnName.startAnimation(alphaUp);
		btnName.setEnabled(enabled);
	}

	/**
	 * On success the new core is stored and returned. On failure the exception is printed and null
	 * is returned, and the caller in onPostExecute assigns that result to core.
	 */
	public MuPDFCore openFile(String fileName) {
		System.out.println("Trying to open " + fileName);
		try {
			core = new MuPDFCore(fileName, PdfDisplayView.this);
			// New file: drop the old outline data
			OutlineActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		return core;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	ImageView menuBtn;
	RelativeLayout relativesidebar;
	boolean menuClick = false;
	/**
	 * Receives the seek bar value only once the user lifts their finger. The Apply handler
	 * persists it only if this entry is present.
	 */
	HashMap<String, Object> brightHash = new HashMap<String, Object>();

	/**
	 * Set by screenDensitySize. popupValue is the horizontal offset given to every panel shown in
	 * dialogrd.
	 */
	int popupValue = 0, marginValue = 0;
	TextView pagedis;

	/**
	 * The order of steps matters here. Preferences must be read before GetListOfFile and
	 * DecryptionTask, which need path and key. bookid must come from the intent before
	 * getEncryPDFInfo queries with it. currentIndex must be known before storeLastValue and the
	 * bookmark check. mDocView must exist before the task adds it to the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buttons);
		parent_layout = (RelativeLayout) findViewById(R.id.reader_view);
		dbh = new DBhelper(PdfDisplayView.this, "epub", null, Common.dbversion);

		adjust_brightness = (Button) findViewById(R.id.appearancesettings);
		bookmark = (Button) findViewById(R.id.BMButton);
		toc = (Button) findViewById(R.id.toc);
		share = (Button) findViewById(R.id.share);
		add_note = (Button) findViewById(R.id.addnote);
		// Tag "1" makes a click open the add-bookmark dialog, and any other tag deletes instead.
		// buttonClick and buttonDismiss treat "0" as the bookmarked state.
		bookmark.setTag("1");
		pagedis = (TextView) findViewById(R.id.pageNumber);
		String extStorageDir = Environment.getExternalStorageDirectory()
				.toString();

		prefs_Common = getSharedPreferences("commonVariables", MODE_PRIVATE);
		edit_Common = prefs_Common.edit();

		key = prefs_Common.getString("aelid", "");
		path = prefs_Common.getString("commonepubpath", "");

		// Fills filepath_list before anything reads its size as the page total.
		GetListOfFile(prefs_Common.getString("commonepubpath", ""));

		menuBtn = (ImageView) findViewById(R.id.menu);
		relativesidebar = (RelativeLayout) findViewById(R.id.relativesidebar);

		Button library = (Button) findViewById(R.id.library);

		// Without extras, bookid stays 0 and bookname stays null, so the title is empty and the
		// database lookups match nothing for this book.
		if (getIntent().getExtras() != null) {
			bookid = getIntent().getExtras().getInt("bookid");
			bookname = getIntent().getExtras().getString("bookname");
		}

		TextView bookName = (TextView) findViewById(R.id.bookName);

		bookName.setText(bookname);

		// Returns the stored page for bookid, or 1 when none is stored.
		currentIndex = getEncryPDFInfo();
		adjustBrightness();
		screenDensitySize();
		storeLastValue();
		// Built here, but added to parent_layout only when the first DecryptionTask completes.
		mDocView = new ReaderView(this) {
			@Override
			protected void onSettle(View v) {
				// When the layout has settled ask the page to render
				// in HQ
				((PageView) v).addHq();
			}

			@Override
			protected void onUnsettle(View v) {
				// When something changes making the previous settled view
				// no longer appropriate, tell the page to remove HQ
				((PageView) v).removeHq();
			}
		};

		// Sets the bookmark button for the starting page before that page has finished loading.
		checkbookmark = new CheckBookmarkedPagePDF(PdfDisplayView.this,
				bookname);
		checkbookmark.changeButtonBackground(bookmark, filepath_list.size(),
				currentIndex);
		new DecryptionTask(PdfDisplayView.this).execute();
		relativesidebar.setVisibility(View.INVISIBLE);

		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// menuClick tracks whether the sidebar is open. The menu icon is made fully
				// transparent while the sidebar shows and opaque again when it hides.
				if (!menuClick) {
					menuClick = true;
					menuBtn.setAlpha(0);
					relativesidebar.setVisibility(View.VISIBLE);

				} else {
					menuClick = false;
					menuBtn.setAlpha(255);
					relativesidebar.setVisibility(View.INVISIBLE);
				}

			}
		});

		adjust_brightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Keeps the soft keyboard hidden while the panel opens.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				BrightnessFunctionality();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				ShareFunctionality();
			}
		});

		add_note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addNoteFunctionality();
			}
		});

		toc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				TOCFunctionality();
			}
		});

		bookmark.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final AddBookmarkPDF adbm = new AddBookmarkPDF(
						PdfDisplayView.this);
				if (bookmark.getTag().equals("1")) {
					// The timestamp is taken when the dialog opens, not when Ok is pressed.
					final String currentDateTimeString = DateFormat
							.getDateTimeInstance().format(new Date());

					AlertDialog.Builder alert = new AlertDialog.Builder(
							PdfDisplayView.this);
					alert.setTitle("Add bookmark");

					input = new EditText(PdfDisplayView.this);
					// The default title uses cntPgNo, the last page that finished loading.
					input.setText("Page " + cntPgNo);
					input.selectAll();
					alert.setView(input);

					alert.setPositiveButton("Ok",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores the bookmark with the current page and the page
									// total. The checker is then rebuilt so the button image
									// reflects the new state.
									adbm.insert(input.getText().toString(),
											currentIndex, bookname,
											currentDateTimeString,
											filepath_list.size());
									checkbookmark = new CheckBookmarkedPagePDF(
											PdfDisplayView.this, bookname);
									checkbookmark.changeButtonBackground(
											bookmark, filepath_list.size(),
											currentIndex);

									Toast.makeText(
											PdfDisplayView.this,
											getResources().getString(
													R.string.bookmarked),
											Toast.LENGTH_SHORT).show();
								}

							});

					alert.setNegativeButton("Cancel",
							new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}

							});

					alert.show();
				} else {
					// Deletes using the page stored in the "bookmarkedpage" preference, then
					// resets that preference to 0.
					adbm.delete(bookname,
							prefs_Common.getInt("bookmarkedpage", 0));
					edit_Common.putInt("bookmarkedpage", 0).commit();
					checkbookmark = new CheckBookmarkedPagePDF(
							PdfDisplayView.this, bookname);
					checkbookmark.changeButtonBackground(bookmark,
							filepath_list.size(), currentIndex);

					Toast.makeText(
							PdfDisplayView.this,
							getResources().getString(R.string.removebookmark),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		library.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The single panel dialog shared by every toolbar action. Touching outside it dismisses
		// it, which fires each panel's dismiss listener.
		dialogrd = new Dialog(PdfDisplayView.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialogrd.setCanceledOnTouchOutside(true);

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				ShareFunctionality();
			}
		});

		// Flings are routed from both the reader view's touch listener and onTouchEvent to this
		// one detector.
		gestureDetector = new GestureDetector(this, new MyGestureDetector());

		mDocView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * Writes the current page and a formatted timestamp for bookid through AddAutoLoadLastPage.
	 * This runs at start-up and again from onPause.
	 */
	public void storeLastValue() {
		AddAutoLoadLastPage addautoload = new AddAutoLoadLastPage(
				PdfDisplayView.this);
		String timeStampText = DateFormat.getDateTimeInstance().format(
				new Date());
		addautoload.updateTimeStampWithPgNo(1, currentIndex, timeStampText,
				bookid);
	}

	/**
	 * Masking screenLayout with the size mask gives the screen size class. For example, a
	 * large screen gives popupValue 60 and marginValue 10. A normal screen leaves popupValue at
	 * its initial 0, and an unrecognised size gives 80.
	 */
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

	/**
	 * Switches the toolbar to light icons while a panel is open, and buttonDismiss switches back
	 * to dark ones. A bookmarked page (tag "0") keeps its bookmarked icon in both states.
	 */
	public void buttonClick() {
		add_note.setBackgroundResource(R.drawable.ligaddnote);
		adjust_brightness.setBackgroundResource(R.drawable.ligbrightness);
		toc.setBackgroundResource(R.drawable.ligtoc);
		share.setBackgroundResource(R.drawable.ligshare);
		if (bookmark.getTag().equals("0")) {
			bookmark.setBackgroundResource(R.drawable.bookmarked);
		} else {
			bookmark.setBackgroundResource(R.drawable.ligbookmark);
		}
	}

	public void buttonDismiss() {
		add_note.setBackgroundResource(R.drawable.dkaddnote);
		adjust_brightness.setBackgroundResource(R.drawable.dkbrightness);
		toc.setBackgroundResource(R.drawable.dktoc);
		share.setBackgroundResource(R.drawable.dkshare);

		if (bookmark.getTag().equals("0")) {
			bookmark.setBackgroundResource(R.drawable.bookmarked);
		} else {
			bookmark.setBackgroundResource(R.drawable.dkbookmark);
		}
	}

	/**
	 * Toggles the brightness panel. The seek bar starts from the saved brightness, or from the
	 * window's current value when none is saved; for example, 0.45 gives progress 45. Apply stays
	 * faded and disabled until the user releases the slider.
	 */
	@SuppressLint("NewApi")
	public void BrightnessFunctionality() {
		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {
			buttonClick();
			final SeekBar seekbar;
			dialogrd.setContentView(R.layout.appearancesettinglayoutpdf);

			WindowManager.LayoutParams lp = dialogrd.getWindow()
					.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.LEFT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.x = popupValue;
			seekbar = (SeekBar) dialogrd.findViewById(R.id.seekBar1);
			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);

			final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

			float brightness = prefs_Common.getFloat("brightness",
					layoutParams.screenBrightness);

			int progressvalue = (int) (brightness * 100);

			final Button ApplyBtn = (Button) dialogrd
					.findViewById(R.id.applyBtn);
			// Apply becomes usable only after onStopTrackingTouch records a value in brightHash.
			SetAlpha(ApplyBtn, (float) 0.5, false);
			seekbar.setProgress(progressvalue);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					SetAlpha(ApplyBtn, 1, true);
					brightHash.put("brightness", BackLightValue);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					BackLightValue = (float) progress / 100;
				}
			});

			dialogrd.show();
			// The listener is attached after show. Outside touches, Cancel and Apply all end by
			// restoring the toolbar icons.
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogrd.dismiss();
					buttonDismiss();

				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});

			ApplyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					buttonDismiss();
					// Persists the chosen value so that adjustBrightness restores it the next time
					// a book opens.
					if (brightHash.get("brightness") != null) {
						edit_Common.putFloat("brightness",
								(Float) brightHash.get("brightness"));
						edit_Common.commit();
					}
					if (BackLightValue == 100) {
						BackLightValue = (float) 0.3;
					} else {
						// The window brightness takes the slider value as 0..1. The system setting
						// receives SysBackLightValue as last computed by adjustBrightness.
						layoutParams.screenBrightness = BackLightValue;
						getWindow().setAttributes(layoutParams);
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS,
								SysBackLightValue);
					}
				}
			});

		}
	}

	/**
	 * A stored value of 0 means nothing was saved and falls back to 0.3. The window uses the 0..1
	 * value, while the system setting uses it scaled to 0..255; for example, 0.3 gives 76 after
	 * truncating 76.5, and 0.6 gives 153.
	 */
	private void adjustBrightness() {

		float brightness = prefs_Common.getFloat("brightness", 0);
		WindowManager.LayoutParams 
				lp = getWindow().getAttributes();

		if (brightness == 0) {
			brightness = (float) 0.3;
		}
		SysBackLightValue = (int) (brightness * 255);
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
	}

	/**
	 * Toggles the share panel. Each network button checks connectivity, then hands a progress
	 * value derived from currentIndex and the page total to the Facebook or Twitter helper. If the
	 * device is offline, an alert is shown instead. The panel is dismissed after either choice.
	 */
	@SuppressLint("NewApi")
	protected void ShareFunctionality() {
		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			buttonClick();
			dialogrd.setContentView(R.layout.sharelayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow()
					.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.LEFT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.x = popupValue;
			// Removes the dim behind the panel and lets it extend past the screen limits.
			lp.dimAmount = 0;
			lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

			Button FBBtn = (Button) dialogrd.findViewById(R.id.FBBtn);
			Button TwitBtn = (Button) dialogrd.findViewById(R.id.twitBtn);

			Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancelBtn);

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});
			FBBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Networkinfo networkInfo = new Networkinfo(
							getApplicationContext());

					if (networkInfo.getstatus()) {

						TestConnect_FB fb = new TestConnect_FB(
								PdfDisplayView.this,
								currentIndex * 100 / filepath_list.size(),
								bookname);

					} else {

						new AlertDialog.Builder(PdfDisplayView.this)
								.setMessage(R.string.unabletoconnect)
								.setNeutralButton("ok", null).show();
					}

					dialogrd.dismiss();
					buttonDismiss();

				}
			});

			TwitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Networkinfo networkInfo = new Networkinfo(
							getApplicationContext());

					if (networkInfo.getstatus()) {

						TestConnect twitter = new TestConnect(
								PdfDisplayView.this,
								currentIndex * 100 / filepath_list.size(),
								SocialNetworkauthorname);
					} else {

						new AlertDialog.Builder(PdfDisplayView.this)
								.setMessage(R.string.unabletoconnect)
								.setNeutralButton("ok", null).show();
					}

					dialogrd.dismiss();
					buttonDismiss();

				}
			});
			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogrd.dismiss();
					buttonDismiss();

				}
			});
		}

	}

	/**
	 * Reads the saved page for bookid from lastopenedEncrypdf. It returns 1 when no row exists,
	 * and if several rows match, the last one read wins. The database opened through the shared
	 * dbh is closed before returning.
	 */
	public int getEncryPDFInfo() {
		SQLiteDatabase db = dbh.getReadableDatabase();
		int pageNum = 1;

		Cursor c = db
				.rawQuery(
						"select pagenum from lastopenedEncrypdf where fileid='"
								+ bookid + "'", null);

		if (c.getCount() > 0) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				pageNum = (c.getInt(0));
			}
		}
		c.close();
		db.close();
		return pageNum;
	}

	/**
	 * Unlike the other panels, the branch that builds the panel comes first and dismissal is the
	 * else branch. It builds a bookmark tab and a notes tab, each filled from the database. A
	 * list's adapter stays null when it has no rows, so its click handler never receives an item.
	 */
	@SuppressLint("NewApi")
	public void TOCFunctionality() {

		TabHost.TabSpec spec2;
		TabHost.TabSpec spec1;

		if (!dialogrd.isShowing()) {
			buttonClick();
			dialogrd.setContentView(R.layout.toclayoutpdf);
			WindowManager.LayoutParams lp = dialogrd.getWindow()
					.getAttributes();
			lp.x = popupValue;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.LEFT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			final Button cancelBtn = (Button) dialogrd
					.findViewById(R.id.cancelBtn);
			TabHost tabs = (TabHost) dialogrd
					.findViewById(R.id.my_tabhost);
			tabs.setup();
			spec1 = tabs.newTabSpec(getResources().getString(R.string.bookmark));
			spec1.setIndicator(getResources().getString(R.string.bookmark));
			spec1.setContent(R.id.bookmarklist);

			tabs.addTab(spec1);

			final ListView bookmark_listView = (ListView) tabs
					.findViewById(R.id.bookmarklist);

			ArrayList<Object> itemList = new ArrayList<Object>();
			itemList.clear();
			BookmarkAdapterPDF adapter = null;
			boolean isDBexist = getBookmarkDetails(itemList);
			if (isDBexist) {
				if (itemList.size() > 0) {
					adapter = new BookmarkAdapterPDF(PdfDisplayView.this,
							itemList);
					bookmark_listView.setAdapter(adapter);
				}
			}
			bookmark_listView.setOnItemClickListener(new listClick(adapter,
					dialogrd));

			spec2 = tabs.newTabSpec(getResources().getString(R.string.notes));
			spec2.setIndicator(getResources().getString(R.string.notes));
			spec2.setContent(R.id.addnotelist);

			tabs.addTab(spec2);

			final ListView notes_listView = (ListView) tabs
					.findViewById(R.id.addnotelist);

			ArrayList<Object> nitemList = new ArrayList<Object>();
			nitemList.clear();
			NoteAdapterPDF nadapter = null;
			boolean isNotesDBexist = getNotesDetails(nitemList);
			if (isNotesDBexist) {
				if (nitemList.size() > 0) {
					nadapter = new NoteAdapterPDF(PdfDisplayView.this, nitemList);
					notes_listView.setAdapter(nadapter);
				}
			}
			// Shrinks each tab header to two thirds of its laid-out height; for example, 60 px
			// becomes 40 px.
			for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
				ViewGroup.LayoutParams lp1 = tabs.getTabWidget().getChildAt(i)
						.getLayoutParams();
				lp1.height = (int) (lp1.height / 1.5);
			}
			// Opens on the notes tab, the second tab added.
			tabs.setCurrentTab(1);
			notes_listView.setOnItemClickListener(new listClick_note(nadapter,
					dialogrd));
			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});

		} else {
			dialogrd.dismiss();
		}

	}

	/**
	 * Toggles the note panel. The text box is prefilled from the "addnotedetailsPDF" preference,
	 * which holds the note last chosen from the notes list and is cleared by any fling. Delete is
	 * enabled only when that preference is non-empty, and Add only while the box has text.
	 */
	@SuppressLint("NewApi")
	public void addNoteFunctionality() {
		if (dialogrd.isShowing()) {
			dialogrd.dismiss();
		} else {

			buttonClick();
			dialogrd.setContentView(R.layout.addnotelayout);

			WindowManager.LayoutParams lp = dialogrd.getWindow()
					.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.LEFT;
			lp.x = popupValue;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			final Button addBtn = (Button) dialogrd.findViewById(R.id.addNote);
			Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancel);

			final EditText notes = (EditText) dialogrd
					.findViewById(R.id.addnotetextbox);
			Button DeleteNote = (Button) dialogrd
					.findViewById(R.id.deleteNote);

			SetAlpha(DeleteNote, (float) 0.5, false);
			notes.setText(prefs_Common.getString("addnotedetailsPDF", ""));

			if (prefs_Common.getString("addnotedetailsPDF", "").length() != 0) {
				SetAlpha(DeleteNote, 1, true);
			} else {
				SetAlpha(DeleteNote, (float) 0.5, false);
			}
			if (notes.getText().toString().length() != 0) {
				SetAlpha(addBtn, 1, true);
			} else {
				SetAlpha(addBtn, (float) 0.5, false);
			}

			DeleteNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialogrd.dismiss();

					deleteNoteFunctionality();
					buttonDismiss();
				}
			});

			// Re-evaluates the Add button on every edit, so clearing the box disables it again.
			notes.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (notes.getText().toString().length() != 0) {
						SetAlpha(addBtn, 1, true);
					} else {
						SetAlpha(addBtn, (float) 0.5, false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});

			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = notes.getText().toString();

					if (notes.getText().toString().length() != 0) {
						AddNotePDF addNote = new AddNotePDF(PdfDisplayView.this);
						String currentDateTimeString = DateFormat
								.getDateTimeInstance()
								.format(new java.util.Date());

						// Saves the note against cntPgNo, the book title and the number of pages
						// in the currently decrypted file (0 when it failed to open), with the
						// current timestamp.
						addNote.insert(cntPgNo, bookname, core == null ? 0 : core.countPages(),
								currentDateTimeString, text);
						dialogrd.dismiss();
					} else {
						Toast.makeText(PdfDisplayView.this,
								"Please enter the valid text !!!",
								Toast.LENGTH_SHORT).show();
					}
					// The panel is dismissed on both the saved and the empty-text paths.
					dialogrd.dismiss();
					buttonDismiss();
				}

			});
			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogrd.dismiss();
					buttonDismiss();
				}
			});
		}
	}

	/**
	 * Stores the reader view's displayed index in this activity's private preferences, under
	 * "page" followed by the book name. The index refers to a view inside the single decrypted
	 * page file.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (bookname != null && mDocView != null) {
			outState.putString("FileName", bookname);

			// Store current page in the prefs against the file name
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + bookname, mDocView.getDisplayedViewIndex());
			edit.commit();
		}
	}

	/**
	 * Records the book and current page as the last opened PDF and refreshes the timestamp row, so
	 * the next launch resumes on this page.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AddAutoLoadLastPage addautoload = new AddAutoLoadLastPage(
				PdfDisplayView.this);
		addautoload.insertLastPDFOpened(bookid, bookname, currentIndex);
		storeLastValue();
		if (bookname != null && mDocView != null) {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + bookname, mDocView.getDisplayedViewIndex());
			edit.commit();
		}
	}

	/**
	 * Releases the native core before the activity is torn down, and clears the field.
	 */
	@Override
	public void onDestroy() {
		if (core != null)
			core.onDestroy();
		core = null;
		super.onDestroy();
	}

	/**
	 * Deletes every note for this book whose text equals the selected note, so duplicate texts are
	 * removed together. The preference is then cleared so Delete starts disabled next time. Errors
	 * are printed and otherwise ignored.
	 */
	public void deleteNoteFunctionality() {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL(
					"delete from addnotePDF where fld_booktitle=? and fld_addnote=?",
					new Object[] { String.valueOf(bookname),
							prefs_Common.getString("addnotedetailsPDF", "") });
			edit_Common.putString("addnotedetailsPDF", "").commit();
			db.close();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * Appends one NotesBeanPDF per addnotePDF row for this book. It returns true only when at
	 * least one row exists, and returns false on any exception. Fields are read by column position
	 * (0 page, 1 title, 2 total, 3 date, 4 text), so the result depends on the table's column
	 * order.
	 */
	protected boolean getNotesDetails(ArrayList<Object> itemList) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		prefs_Common = PdfDisplayView.this.getSharedPreferences(
				"commonVariables", MODE_PRIVATE);

		try {

			Cursor cursor = db.rawQuery(
					"select * from addnotePDF where fld_booktitle=?",
					new String[] { String.valueOf(bookname) });

			if (cursor.getCount() > 0) {
				float present;
				float itemsInPage;
				float total_Pages;
				float pages_Read;
				float myCountWorth;
				String current_info = "";
				float totalWeight;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					present = (float) (cursor.getInt(0));
					itemsInPage = (float) (cursor.getInt(4));
					total_Pages = itemsInPage;
					pages_Read = present;
					myCountWorth = pages_Read / total_Pages;

					present = myCountWorth + cursor.getInt(1);
					totalWeight = (float) filepath_list.size();
					float workdone = (present / totalWeight) * 100;

					DecimalFormat dec = new DecimalFormat("##.##");

					current_info = dec.format(workdone) + "% into book";

					AddObjectToList_Notes(itemList, cursor.getInt(0),
							cursor.getInt(2), cursor.getString(1),
							cursor.getString(3), cursor.getString(4));
				}

				state = true;
			}

			cursor.close();
			db.close();
		} catch (Exception ex) {

		}
		return state;
	}

	/**
	 * Copies the arguments in order into the page, total-page, title, date and note-text setters.
	 */
	private void AddObjectToList_Notes(ArrayList<Object> itemList,
			int pagenumber, int totalpage, String titlename, String dattime,
			String notedText) {

		NotesBeanPDF obj = new NotesBeanPDF();
		obj.setPagenumber(pagenumber);
		obj.setTotalpage(totalpage);
		obj.setTitlename(titlename);
		obj.setDattime(dattime);
		obj.setNoted_text(notedText);
		itemList.add(obj);
	}

	/**
	 * Appends one BookmarkBeanPDF per BookMarkTablePDF row for this book, reading column 1 as the
	 * page, 4 as the total, 0 (the bookmark's text) as the title and 3 as the date. It returns
	 * true only when rows exist, and returns false on any exception.
	 */
	protected boolean getBookmarkDetails(ArrayList<Object> itemList) {
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		prefs_Common = PdfDisplayView.this.getSharedPreferences(
				"commonVariables", MODE_PRIVATE);

		try {

			Cursor cursor = db
					.rawQuery(
							"select * from BookMarkTablePDF where fld_booktitle=?",
							new String[] { String.valueOf(bookname) });

			if (cursor.getCount() > 0) {
				float present;
				float itemsInPage;
				float total_Pages;
				float pages_Read;
				float myCountWorth;
				String current_info = "";
				float totalWeight;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {

					present = (float) (cursor.getInt(0));

					itemsInPage = (float) (cursor.getInt(4));
					total_Pages = itemsInPage;
					pages_Read = present;
					myCountWorth = pages_Read / total_Pages;

					present = myCountWorth + cursor.getInt(1);
					totalWeight = (float) filepath_list.size();
					float workdone = (present / totalWeight) * 100;

					DecimalFormat dec = new DecimalFormat("##.##");

					current_info = dec.format(workdone) + "% into book";

					AddObjectToList(itemList, cursor.getInt(1),
							cursor.getInt(4), cursor.getString(0),
							cursor.getString(3));
				}

				state = true;
			}

			cursor.close();
			db.close();
		} catch (Exception ex) {

		}
		return state;
	}

	/**
	 * Copies the arguments in order into the page, total-page, title and date setters of a new
	 * bean.
	 */
	private void AddObjectToList(ArrayList<Object> itemList, int pagenumber,
			int totalpage, String titlename, String dattime) {

		BookmarkBeanPDF obj = new BookmarkBeanPDF();
		obj.setPagenumber(pagenumber);
		obj.setTotalpage(totalpage);
		obj.setTitlename(titlename);
		obj.setDattime(dattime);
		itemList.add(obj);
	}

	/**
	 * Uses its own DBhelper and returns the fileid of the first row matching filename. It returns
	 * 0 when no row matches or on error.
	 */
	private int selectFileId(String filename) {

		DBhelper dbh = new DBhelper(PdfDisplayView.this, "epub", null,
				Common.dbversion);
		SQLiteDatabase db = dbh.getReadableDatabase();
		int id = 0;

		try {
			Cursor c = db.rawQuery(
					"select fileid from openedfiles where filename=?",
					new String[] { String.valueOf(filename) });

			if (c.getCount() > 0) {
				c.moveToFirst();
				id = (c.getInt(0));
			}
			c.close();
			db.close();
		} catch (Exception ex) {

		}
		return id;
	}

	/**
	 * Touches that the child views leave unconsumed reach the same detector that the reader view
	 * feeds.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Rejects flings with more than 250 px of vertical drift. Any other fling first clears the
		 * selected note. A right-to-left fling advances and a left-to-right fling goes back, each
		 * only within 1..page total; for example, on page 10 of 10 a left swipe does nothing. The
		 * bookmark button is refreshed for the new index before the page has loaded. The method
		 * always returns false.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				edit_Common.putString("addnotedetailsPDF", "").commit();
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					atFirst = true;

						if (currentIndex < filepath_list.size()) {
							currentIndex++;
							new DecryptionTask(PdfDisplayView.this).execute();

							System.gc();
							Runtime.getRuntime().gc();
							checkbookmark = new CheckBookmarkedPagePDF(
									PdfDisplayView.this, bookname);
							checkbookmark.changeButtonBackground(bookmark,
									filepath_list.size(), currentIndex);

						}
					
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					atFirst = true;
				
					if (currentIndex > 1) {
						currentIndex--;
						new DecryptionTask(PdfDisplayView.this).execute();

						System.gc();
						Runtime.getRuntime().gc();
						checkbookmark = new CheckBookmarkedPagePDF(
								PdfDisplayView.this, bookname);
						checkbookmark.changeButtonBackground(bookmark,
								filepath_list.size(), currentIndex);

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			return false;
		}
	}

	/**
	 * Jumps to the chosen bookmark's page by setting currentIndex and rerunning the decryption
	 * task, then closes the panel.
	 */
	class listClick implements AdapterView.OnItemClickListener {
		BookmarkAdapterPDF adapter;
		Dialog mDialog;

		public listClick(BookmarkAdapterPDF badapter, Dialog dialog) {
			mDialog = dialog;
			adapter = badapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			BookmarkBeanPDF obj = (BookmarkBeanPDF) adapter.getItem(position);
			prefs_Common = PdfDisplayView.this.getSharedPreferences(
					"commonVariables", MODE_PRIVATE);
			prefs_Common.edit();
			currentIndex = obj.getPagenumber();
			new DecryptionTask(PdfDisplayView.this).execute();

			mDialog.dismiss();
		}
	}

	/**
	 * Stores the chosen note's text in the preference, so the note panel shows it and enables
	 * Delete, then jumps to that note's page.
	 */
	class listClick_note implements AdapterView.OnItemClickListener {
		NoteAdapterPDF adapter;
		Dialog mDialog;

		public listClick_note(NoteAdapterPDF badapter, Dialog dialog) {
			adapter = badapter;
			mDialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NotesBeanPDF obj = (NotesBeanPDF) adapter.getItem(position);
			edit_Common.putString("addnotedetailsPDF", obj.getNoted_text())
					.commit();
			currentIndex = obj.getPagenumber();
			new DecryptionTask(PdfDisplayView.this).execute();

			mDialog.dismiss();
		}
	}

	/**
	 * Collects only plain files directly inside the folder whose names end in .pdf or .PDF. A path
	 * that is not a directory leaves the list empty, making the page total 0.
	 */
	private void GetListOfFile(String path) {

		File folder = new File(path);

		if (folder.isDirectory()) {
			File[] listOfFiles = folder.listFiles();
			for (int i = 0; i < listOfFiles.length; i++) {

				if (listOfFiles[i].isFile()) {

					String fileName = listOfFiles[i].getName();

					if (fileName.endsWith(".pdf") || fileName.endsWith(".PDF")) {

						filepath_list.add(listOfFiles[i].getPath());

					}
				}

			}

		}

	}

	/**
	 * Decodes URL escapes as UTF-8; a label such as " Page 3/12" has none and passes through
	 * unchanged. It returns an empty string if the encoding is rejected.
	 */
	public String urldecodertext(String urlString) {
		String retString = "";
		try {
			retString = URLDecoder.decode(urlString,
					"UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}

		return retString;

	}

	/**
	 * Loads the page numbered currentIndex: the background step decrypts it into the cache, and
	 * the UI step reopens that cache file as the displayed document. Every run writes the same
	 * cache file, so only one decrypted page exists on disk at a time.
	 */
	class DecryptionTask extends AsyncTask<Void, Void, Void> {
		String filepath;
		Bitmap bitmap;
		byte[] bitmap_byte_array;
		ProgressDialog dialog;
		Activity activity;

		public DecryptionTask(PdfDisplayView pdfDisplayView) {
			activity = pdfDisplayView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(PdfDisplayView.this);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				filepath = getApplicationContext().getCacheDir().toString()
						+ "/";

				File fileCache = new File(filepath);

				if (!fileCache.exists()) {
					fileCache.mkdirs();
				}

				FileInputStream fileInputStream = new FileInputStream(path
						+ "/" + currentIndex + ".pdf");
				FileOutputStream fileOutputStream = new FileOutputStream(
						filepath + "file.pdf");

				// Decrypts the current page file into the cache copy
				new DecryptionProcess(PdfDisplayView.this, fileInputStream,
						fileOutputStream, key + "<KEY_SUFFIX>");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();

			}
			try {
				filepath = getApplicationContext().getCacheDir().toString()
						+ "/file.pdf";
				File fileCache = new File(filepath);

				if (!fileCache.exists()) {
					fileCache.getParentFile().mkdirs();
				}
				String cpass = prefs_Common.getString("aelpass", "");
				byte[] data = Base64.decode(cpass.getBytes(), Base64.DEFAULT);
				String password = new String(data, "UTF-8");
				if (core != null)
					core.onDestroy();
				core = openFile(filepath);

				mDocView.setAdapter(new MuPDFPageAdapter(PdfDisplayView.this,
						core));
				if (!atFirst) {
					atFirst = true;

					parent_layout.addView(mDocView);
				}

				pagedis.setText(urldecodertext(" Page " + currentIndex + "/"
						+ filepath_list.size()));
				checkbookmark = new CheckBookmarkedPagePDF(PdfDisplayView.this,
						bookname);
				checkbookmark.changeButtonBackground(bookmark,
						filepath_list.size(), currentIndex);

				cntPgNo = currentIndex;

				core.authenticatePassword(password + "<PASSWORD_SUFFIX>");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows "Loading..." until setPDFVisible sets pdfDisplayed, then resets the flag so the next
	 * run waits again.
	 */
	class loading_task extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(PdfDisplayView.this, null,
					"Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Busy-waits until setPDFVisible() is called
			while (pdfDisplayed == false) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdfDisplayed = false;
			progressDialog.dismiss();
		}
	}

	/**
	 * Static, so it can be called without an instance. It shows the shared reader view and
	 * releases any running loading_task.
	 */
	public static void setPDFVisible() {
		mDocView.setVisibility(View.VISIBLE);
		pdfDisplayed = true;
	}
}
