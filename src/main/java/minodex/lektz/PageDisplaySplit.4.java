package minodex.lektz;
import ael.utility.DBhelper;
import ael.utility.NightMode;

import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity
{
	// Static, so the page index is shared by every instance and survives re-creation of the
	// activity within the process.
	public static int currentPageIndex=1;
	int SysBackLightValue;
	public static String[] chapterids;
	public static String[] links;
	int PageCount=0;
	float BackLightValue = 0.3f;	
	NightMode nm=new NightMode();	
	HashMap<String, String> linkandchapter=new HashMap<String, String>();
	boolean brightnessClick=false;
	HashMap<String, Object> brightHash=new HashMap<String, Object>();

	WebView web;
	Button settings;
	Button gotoBtn;
	Button fontsettings;
	Button addnote;
	Button appearancesettings;
	Button bookmark_but;
	Button toc;
	Button share;
	
	private GestureDetector gestureDetector;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	DBhelper dbh;
	Dialog dialogrd;
	float f;
	int height;
	int width;
	int progressvalue;
	String newbgColor;
	String newtextColor;

	/********************************************
	 ******** Brightness Method ****************
	 ********************************************/
	@SuppressLint("NewApi")
	public void BrightnessFunctionality()
	{
		// dialogrd is shared by every toolbar dialog. A second tap while any dialog is open only
		// closes it; the other branch replaces its content.
		if(dialogrd.isShowing())
		{
			dialogrd.dismiss();
		}
		else
		{
			buttonClick();
			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			}
			else
			{
				appearancesettings.setBackgroundResource(R.drawable.dkbrightness);
			}
			// setContentView replaces whatever layout dialogrd showed last, so every view must be
			// looked up again below.
			dialogrd.setContentView(R.layout.appearancesettinglayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			newbgColor=prefs_Common.getString("backgroundcolor","#FFFFFF");

			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;	

			final Button normal = (Button) dialogrd.findViewById(R.id.themebut1);
			final Button sedia = (Button) dialogrd.findViewById(R.id.themebut2);
			final Button night = (Button) dialogrd.findViewById(R.id.themebut3);	
			final Button pagelay1 = (Button) dialogrd.findViewById(R.id.pagelaybut1);
			final Button pagelay2 = (Button) dialogrd.findViewById(R.id.pagelaybut2);	
			final Button ApplyBtn = (Button) dialogrd.findViewById(R.id.applyBtn);
			final Button CancelBtn = (Button) dialogrd.findViewById(R.id.cancelBtn);	
			final SeekBar seekbar = (SeekBar) dialogrd.findViewById(R.id.seekBar1);
			final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// The default is the window's current screenBrightness, which can be negative when the
			// window follows the system setting. A negative value gives a progress above 100.
			float f = prefs_Common.getFloat("brightness",layoutParams.screenBrightness);
			final int progressvalue = (int) (100 * f);
			// Apply starts dimmed and disabled. Each option listener enables it once something
			// changes.
			SetAlpha(ApplyBtn, 0.5f, false);

			// The bar runs opposite to brightness. A stored 0.3 becomes progressvalue 30, so the
			// bar shows 70. This must match the formula in onProgressChanged.
			seekbar.setProgress(100 - progressvalue);

			if(newbgColor.equalsIgnoreCase("#FFFFFF"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal01);
				sedia.setBackgroundResource(R.drawable.rdithemespedia);
				night.setBackgroundResource(R.drawable.rdithemenight);
			}else if(newbgColor.equalsIgnoreCase("#eae6db"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal);
				sedia.setBackgroundResource(R.drawable.rdithemespedia01);
				night.setBackgroundResource(R.drawable.rdithemenight);
			}
			else if(newbgColor.equalsIgnoreCase("#000000"))
			{
				normal.setBackgroundResource(R.drawable.rdithemenormal);
				sedia.setBackgroundResource(R.drawable.rdithemespedia);
				night.setBackgroundResource(R.drawable.rdithemenight01);
			}

			if(prefs_Common.getBoolean("doublecoulmn", false))
			{
				pagelay1.setBackgroundResource(R.drawable.rdipagelay1);
				pagelay2.setBackgroundResource(R.drawable.rdipagelay2change);
			}
			else
			{
				pagelay1.setBackgroundResource(R.drawable.rdipagelay1change);
				pagelay2.setBackgroundResource(R.drawable.rdipagelay2);
			}

			normal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#FFFFFF";
					newtextColor="#000000";
					normal.setBackgroundResource(R.drawable.rdithemenormal01);
					sedia.setBackgroundResource(R.drawable.rdithemespedia);
					night.setBackgroundResource(R.drawable.rdithemenight);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);
				}
			});
			sedia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#eae6db";
					newtextColor="#000000";
					normal.setBackgroundResource(R.drawable.rdithemenormal);
					sedia.setBackgroundResource(R.drawable.rdithemespedia01);
					night.setBackgroundResource(R.drawable.rdithemenight);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);

				}
			});
			night.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					newbgColor="#000000";
					newtextColor="#FFFFFF";
					normal.setBackgroundResource(R.drawable.rdithemenormal);
					sedia.setBackgroundResource(R.drawable.rdithemespedia);
					night.setBackgroundResource(R.drawable.rdithemenight01);
					brightHash.put("backgroundcolor", newbgColor);
					brightHash.put("textcolor", newtextColor);

				}
			});
			pagelay1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					pagelay1.setBackgroundResource(R.drawable.rdipagelay1change);
					pagelay2.setBackgroundResource(R.drawable.rdipagelay2);
					brightHash.put("orientationon", false);
					brightHash.put("doublecoulmn", false);
					brightHash.put("landscapeorientation", false);

				}
			});
			pagelay2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SetAlpha(ApplyBtn, 1.0f, true);
					pagelay1.setBackgroundResource(R.drawable.rdipagelay1);
					pagelay2.setBackgroundResource(R.drawable.rdipagelay2change);
					brightHash.put("orientationon", true);
					brightHash.put("doublecoulmn", true);
					brightHash.put("landscapeorientation", true);

				}
			});
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					SetAlpha(ApplyBtn, 1.0f, true);
					brightHash.put("brightness", BackLightValue);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar,final int progress, boolean fromUser) {
					// Progress values below 15 are ignored, so BackLightValue never drops below
					// (100 - 100) / 100 = 0 and never rises above (100 - 15) / 100 = 0.85. The bar
					// is inverted: progress 15 gives 0.85 and progress 100 gives 0.0.
					if (progress >= 15) {		
						BackLightValue = (100 - progress) / 100.0f;
						seekbar.setProgress(progress);	
						brightnessClick=true;
					}
				}
			});

			dialogrd.show();
			// This listener is registered after show(), and dismissing from Apply or Cancel also
			// fires it. buttonDismiss() and clear() may therefore run twice per close.
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					buttonDismiss();
					dialogrd.dismiss();	
					// brightHash is cleared on every dismiss, so closing without Apply throws away
					// pending choices.
					brightHash.clear();
				}
			});

			CancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();	
					brightHash.clear();
				}
			}); 
			ApplyBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					buttonDismiss();
					dialogrd.dismiss();
					// brightHash holds only the options the user touched in this dialog session,
					// so each group is written only when its key is present. Untouched settings
					// keep their stored values.
					if(brightHash.get("backgroundcolor")!=null){
					edit_Common.putString("backgroundcolor",(String)brightHash.get("backgroundcolor")).commit();
					edit_Common.putString("textcolor",(String)brightHash.get("textcolor")).commit();
					}

					if(brightHash.get("doublecoulmn")!=null)
					{
						// Choosing two columns also writes the orientation flags and forces
						// landscape. Choosing one column clears orientationon and hands
						// orientation back to the user. landscapeorientation is left as it was in
						// that case.
						if((Boolean)brightHash.get("doublecoulmn"))
						{
							edit_Common.putBoolean("doublecoulmn",(Boolean)brightHash.get("doublecoulmn")).commit();
							if(brightHash.get("landscapeorientation")!=null)
							{
								edit_Common.putBoolean("landscapeorientation",(Boolean)brightHash.get("landscapeorientation")).commit();
							}
							if(brightHash.get("orientationon")!=null)
							{
								edit_Common.putBoolean("orientationon",(Boolean)brightHash.get("orientationon")).commit();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						else
						{
							edit_Common.putBoolean("doublecoulmn",(Boolean)brightHash.get("doublecoulmn")).commit();
							edit_Common.putBoolean("orientationon", false).commit();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						}
					}
					keyBoardHide();
					storeLastValue();
					if(brightHash.get("brightness")!=null)
					{
						edit_Common.putFloat("brightness",(Float)brightHash.get("brightness"));
						edit_Common.commit();
					}

					// BackLightValue is at most 0.85 after any seek, so this branch runs only if
					// the field was set to 100 somewhere else.
					if( BackLightValue == 100.0f )
					{
						BackLightValue = 0.3f;

					}
					else
					{

						layoutParams.screenBrightness = BackLightValue;

						getWindow().setAttributes(layoutParams);

						// This writes SysBackLightValue, not the value just chosen, back to the
						// system brightness setting. Only the window-level brightness above
						// reflects the seek bar.
						Settings.System.putInt(PageDisplaySplit.this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,SysBackLightValue);
					}	
					// The stored preferences are read first; brightHash only supplies the
					// fallback. The background colour was committed above when it changed, so the
					// saved theme is the one applied.
					nm.nightMode(web, prefs_Common.getString("textcolor",(String)brightHash.get("textcolor")), prefs_Common.getString("backgroundcolor",(String)brightHash.get("backgroundcolor")));
					function();
					initialize();
					// Clearing brightHash after applying keeps choices from carrying into the next
					// time the dialog opens.
					brightHash.clear();
				}
			});
		}
	}
	/**********************************************
	 ****** AddNote Functionality Method **********
	 **********************************************/
	@SuppressLint("NewApi")
	public void addNoteFunctionality()
	{
		if(dialogrd.isShowing())
		{
			dialogrd.dismiss();
		}
		else
		{
			buttonClick();

			if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
			{
				addnote.setBackgroundResource(R.drawable.whiteaddnote);
			}
			else
			{
				addnote.setBackgroundResource(R.drawable.dkaddnote);
			}
			dialogrd.setContentView(R.layout.addnotelayout);
			WindowManager.LayoutParams lp = dialogrd.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;	

			final Button addBtn = (Button) dialogrd.findViewById(R.id.addNote);
			final Button cancelBtn = (Button) dialogrd.findViewById(R.id.cancel);
			final Button DeleteNote = (Button) dialogrd.findViewById(R.id.deleteNote);	
			SetAlpha(DeleteNote, 0.5f, false);
			final EditText notes = (EditText) dialogrd.findViewById(R.id.addnotetextbox);	
			notes.setText(prefs_Common.getString("addnotedetails", ""));

			// Delete is enabled only when a stored note exists for this screen. The note text is
			// pre-filled from the same preference.
			if(prefs_Common.getString("addnotedetails", "").length()!=0)
			{
				SetAlpha(DeleteNote, 1.0f, true);
			}
			else
			{
				SetAlpha(DeleteNote, 0.5f, false);
			}

			if(notes.getText().toString().length()!=0)
			{
				SetAlpha(addBtn, 1.0f, true);
			}
			else
			{
				SetAlpha(addBtn, 0.5f, false);
			}

			DeleteNote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before deleting, so the dismiss listener restores
					// the toolbar icons and hides the keyboard.
					dialogrd.dismiss();
					deleteNoteFunctionality();

				}
			});
			notes.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(notes.getText().toString().length()!=0)
					{
						SetAlpha(addBtn, 1.0f, true);
					}
					else
					{
						SetAlpha(addBtn, 0.5f, false);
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
				}
			});

			addBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String text = notes.getText().toString();
					if (!(notes.getText().toString().length()==0)) {
						AddNote adbm = new AddNote(	PageDisplaySplit.this);
						String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date()); // get the current date and time
						// When linkandchapter is empty, the chapter name is stored as "".
						// Otherwise it is looked up by the link at the saved "index"; the lookup
						// needs links to be populated and the index to be in range.
						if(linkandchapter.size()!=0)
						{
							adbm.insert(PageDisplaySplit.currentPageIndex,prefs_Common.getInt("index", 0),prefs_Common.getString("booktitle", ""), linkandchapter.get(links[prefs_Common.getInt("index", 0)]),PageCount,currentDateTimeString,text);					
						}else
						{
							adbm.insert(PageDisplaySplit.currentPageIndex,prefs_Common.getInt("index", 0),prefs_Common.getString("booktitle", ""), "", PageCount,currentDateTimeString,text);
						}
						dialogrd.dismiss();			
					}
					else
					{
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(PageDisplaySplit.this, "Please enter the valid text !!!", 0).show();
					}

				}
			});
			dialogrd.show();
			dialogrd.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {	
					keyBoardHide();
					buttonDismiss();
				}
			});
		}
	}
	/**********************************************
	 ****** Delete Note Functionality Method **********
	 **********************************************/
	public void deleteNoteFunctionality()
	{
		// Any failure is only printed. When it happens before the commit, the stored note text
		// stays.
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();	
			// A row is deleted only when both the book title and the exact note text match the
			// stored preference. If the text differs, nothing is deleted, but the preference is
			// still cleared.
			db.execSQL("delete from addnote where fld_booktitle=? and fld_addnote=?", new Object[] { prefs_Common.getString("booktitle", ""), prefs_Common.getString("addnotedetails", "") });
			edit_Common.putString("addnotedetails", "").commit();
			db.close();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public void whiteImage()
	{
		// This recolours the toolbar only for the black background. Other themes keep the icons
		// they already show.
		if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
		{
			settings.setBackgroundResource(R.drawable.whitesettings);
			gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			addnote.setBackgroundResource(R.drawable.whiteaddnote);
			appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			toc.setBackgroundResource(R.drawable.whitetoc);
			share.setBackgroundResource(R.drawable.whiteshare);
			// A tag of "0" marks the bookmarked state; that icon stays the same in every theme.
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.whitebookmark);
			}
		}
	}
	// Switches every toolbar icon to its "lig" variant while a dialog is open. buttonDismiss()
	// sets the theme-specific variant back.
	public void buttonClick()
	{
			settings.setBackgroundResource(R.drawable.ligsettings);
			gotoBtn.setBackgroundResource(R.drawable.liggoto);
			fontsettings.setBackgroundResource(R.drawable.ligfontsettings);
			addnote.setBackgroundResource(R.drawable.ligaddnote);
			appearancesettings.setBackgroundResource(R.drawable.ligbrightness);
			toc.setBackgroundResource(R.drawable.ligtoc);
			share.setBackgroundResource(R.drawable.ligshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.ligbookmark);
			}
	}
	public void buttonDismiss()
	{
		if(prefs_Common.getString("backgroundcolor", "#FFFFFF").equalsIgnoreCase("#000000"))
		{
			settings.setBackgroundResource(R.drawable.whitesettings);
			gotoBtn.setBackgroundResource(R.drawable.whitegoto);
			fontsettings.setBackgroundResource(R.drawable.whitefontsettings);
			addnote.setBackgroundResource(R.drawable.whiteaddnote);
			appearancesettings.setBackgroundResource(R.drawable.whitebrightness);
			toc.setBackgroundResource(R.drawable.whitetoc);
			share.setBackgroundResource(R.drawable.whiteshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.whitebookmark);
			}
		}
		else
		{
			settings.setBackgroundResource(R.drawable.dksettings);
			gotoBtn.setBackgroundResource(R.drawable.dkgoto);
			fontsettings.setBackgroundResource(R.drawable.dkfontsettings);
			addnote.setBackgroundResource(R.drawable.dkaddnote);
			appearancesettings.setBackgroundResource(R.drawable.dkbrightness);
			toc.setBackgroundResource(R.drawable.dktoc);
			share.setBackgroundResource(R.drawable.dkshare);
			if(bookmark_but.getTag().equals("0"))
			{
				bookmark_but.setBackgroundResource(R.drawable.bookmarked);
			}
			else
			{
				bookmark_but.setBackgroundResource(R.drawable.dkbookmark);
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Every event reaches the views first and then the gesture detector. The return value is
		// false whether or not a view consumed the event.
		super.dispatchTouchEvent(e);
		gestureDetector.onTouchEvent(e);

		return false;
	}
	/***********************************************
	 * get notes details from the database *********
	 ***********************************************/
	protected boolean getNotesDetails(ArrayList<Object> itemList)
	{ 
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state=false;
		try
		{
			Cursor c = db.rawQuery("select * from addnote where fld_booktitle=?", new String[] { prefs_Common.getString("booktitle", "") });
			// When the book has no notes, state stays false and itemList is unchanged.
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{					
					// Position of the note inside its chapter as a fraction: column 0 (page)
					// divided by column 4 (page count). Example: page 3 of 12 gives 0.25. A zero
					// in column 4 makes the result infinite or NaN; no exception is thrown because
					// the operands are floats.
					float d =(float) c.getInt(0)/c.getInt(4);
					// Chapter index plus the in-chapter fraction, divided by the chapter count, as
					// a percentage. Example: chapter 2, fraction 0.25, 10 chapters gives (2 +
					// 0.25) / 10 * 100 = 22.5. The value depends on chapterids being set before
					// this runs.
					float d1 =(float) (c.getInt(1)+d)/chapterids.length*100;
					// "##.##" keeps at most two decimals and drops trailing zeros, so 22.5 prints
					// as "22.5" and 22.0 as "22".
					DecimalFormat dec=new DecimalFormat("##.##");
					String titlename=dec.format(d1)+"% into book";
					// Column order: 0 page, 4 total pages, 1 chapter index, 3 chapter name, 5
					// date/time, 6 note text.
					AddObjectToList_Notes(itemList,c.getInt(0),c.getInt(4),c.getInt(1),c.getString(3),titlename,c.getString(5),c.getString(6));	
				}while(c.moveToNext());
				state = true;
			}
			c.close();
			db.close();	
		}catch(Exception e){}
		return state;
	}
	/**********************************************
	 * Add note object to array list **************
	 **********************************************/
	private void AddObjectToList_Notes(ArrayList<Object> itemList,int pagenumber,int totalpage,int chapterindex, String chaptername, String titlename, String dattime,String text) 
	{	
		NotesBean bean = new NotesBean();
		bean.setPagenumber(pagenumber); 
		bean.setTotalpage(totalpage); 
		bean.setChapterindex(chapterindex); 
		bean.setChaptername(chaptername); 
		bean.setTitlename(titlename); 
		bean.setDattime(dattime);
		bean.setNoted_text(text);
		itemList.add(bean);	
	}
}
