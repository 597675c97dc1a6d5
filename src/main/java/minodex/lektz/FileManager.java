package minodex.lektz;

import ael.external.ContentCreator;
import ael.external.pdfContentCreator;
import ael.utility.Common;

import minodex.lektzarabic.R;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/*
 * Description : This class is used to pick epub and pdf ebooks with a file
 * manager and load them into the library. It lists the folders and ebook files
 * starting from the root folder or the last used folder.
 */

public class FileManager extends Activity {
    /**
     * Starting folder when no saved path exists or the saved folder has gone missing.
     */
    private String root = "/";
    ListView view;
    Button upload;
    ArrayList<FileExplorerBean> bean;
    FileExplorerAdapter adapter;
    Button back_btn;
    Button back;
    Button sdcard;
    File f;
    private String extension;
    ProgressDialog dialog;
    boolean arabic;
    /**
     * Holds the absolute paths of the checked ebooks; the upload task reads and clears this list.
     */
    ArrayList<String> addedbook;
    /**
     * Last path passed to getDir, either the listed folder or a clicked file; the back and upload
     * buttons rely on it.
     */
    String tempfilename;
    SharedPreferences prefs_Common;
    Editor edit_Common;
    private String clickedExtension;
    ProgressDialog progressDialog;
    /**
     * Incremented only after a single file is handed off, so files loaded from a checked folder
     * are not counted.
     */
    int count = 0;
    /**
     * Cleared by the back key or the cancel button and set again when an upload starts; the
     * upload loop checks it before each entry.
     */
    boolean uploadbook = true;
    /*
     * The following handler updates the progress message with the number of
     * books loaded into the library, and shows the cancelling message
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);

	    // What 0 is sent from the background loop after each single file, because the dialog may
	    // only be updated on the UI thread.
	    if (msg.what == 0)
		dialog.setMessage(getResources().getString(R.string.loadingbooktolibrary) + "   " + addedbook.size() + "/" + count);

	    // What 1 is sent by the cancel button; the loop stops at the next entry, so this message
	    // covers the wait.
	    if (msg.what == 1) {
		progressDialog.setMessage(getResources().getString(R.string.calcelling));
		progressDialog.show();
	    }

	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	prefs_Common = getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
	arabic = prefs_Common.getBoolean("arabic", false);
	if (arabic) {
	    ael.utility.Common.changeLanguage(this, "ar");
	    setContentView(R.layout.fileexplorer);
	} else {
	    ael.utility.Common.changeLanguage(this, "en");
	    setContentView(R.layout.fileexplorer);
	}
	view = (ListView) findViewById(R.id.listview);
	view.setOnItemClickListener(new onClick());
	upload = (Button) findViewById(R.id.upload_btn);
	bean = new ArrayList<FileExplorerBean>();
	addedbook = new ArrayList<String>();
	progressDialog = new ProgressDialog(this);
	// The folder saved by the last upload; an empty string means none was saved.
	String file_explorer_path = prefs_Common.getString("file_explorer_path", "");

	if (file_explorer_path.length() > 0) {
	    File f = new File(file_explorer_path);
	    if (f.exists()) {
		getDir(file_explorer_path);
	    } else {
		getDir(root);
	    }

	} else {
	    getDir(root);
	}

	/*
	 * back button is used to navigate back and forth among the folders in
	 * which the ebooks are located
	 */

	back_btn = (Button) findViewById(R.id.back_btn);
	back_btn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Clears the previously present adapter's data from arraylist
		// bean
		bean.clear();

		// f is the folder shown: after a click on a file, tempfilename holds that file, whose
		// parent is the folder shown and not the one above.
		// The root has no parent, so it is listed again instead.
		if (!"/".equalsIgnoreCase(f.getPath()))
		    getDir(f.getParent());
		else {
		    getDir("/");
		}

	    }
	});

	/*
	 * On clicking upload button the selected ebooks in the filemanager will
	 * be loaded into the library.
	 */

	upload.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// Refuses an empty selection with an alert instead of starting the task.
		if (addedbook.size() > 0) {
		    File f = new File(tempfilename);
		    // Saves the folder of the last clicked item so the next visit opens there; a file path
		    // is cut at its last slash, for example "/sdcard/books/a.pdf" is saved as
		    // "/sdcard/books".
		    if (f.isFile()) {
			String filename = tempfilename.substring(0, tempfilename.lastIndexOf("/"));
			edit_Common = prefs_Common.edit();
			edit_Common.putString("file_explorer_path", filename);
			edit_Common.commit();
		    } else {
			edit_Common = prefs_Common.edit();
			edit_Common.putString("file_explorer_path", tempfilename);
			edit_Common.commit();
		    }

		    new uploadAsynTask(bean).execute();
		} else
		    new Builder(FileManager.this).setTitle(getResources().getString(R.string.alert))
			    .setMessage(getResources().getString(R.string.atleastonebook)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			    }).show();
	    }
	});
    }

    @Override
    public void onBackPressed() {

	// The caller must set this extra, otherwise equals throws on null.
	String previousactivity = getIntent().getStringExtra("previousactivity");
	Intent in = null;
	if (previousactivity.equals("GridViewPage"))
	    in = new Intent(this, GridViewPage.class);
	else
	    in = new Intent(this, ThumbnailView.class);
	// Clears the activities above the target so returning does not stack a second copy of it.
	in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(in);
	finish();
    }

    /*
     * if the back key is pressed then uploading task should be cancelled and
     * back is handled there by making the following variable as false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	if (keyCode == KeyEvent.KEYCODE_BACK) {

	    // Returns false through super, so onBackPressed still runs after the flag is set.
	    uploadbook = false;
	}

	return super.onKeyDown(keyCode, event);

    }

    /*
     * Based on the files adapter is created. The filemanager lists the
     * folders first and then the files, and shows only epub and pdf files
     * and folders not starting with a dot.
     */

    private void getDir(String dirPath) {

	// A file path only records tempfilename and leaves the current listing as it is.
	if (!(new File(dirPath)).isFile()) {

	    tempfilename = dirPath;
	    f = new File(dirPath);

	    // listFiles returns null for an unreadable folder.
	    File[] files = f.listFiles();
	    // unreadable folders give no listing
	    if (files == null)
		files = new File[0];

	    // Folders come before files, and each group is sorted by lower-cased name, so "B" and "a"
	    // sort as "a", "B".
	    Comparator<? super File> filecomparator = new Comparator<File>() {

		@Override
		public int compare(File file1, File file2) {
		    if (file1.isDirectory()) {
			if (file2.isDirectory()) {
			    return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
			} else {
			    return -1;
			}
		    } else {
			if (file2.isDirectory()) {
			    return 1;
			} else {
			    return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
			}
		    }
		}

	    };
	    Arrays.sort(files, filecomparator);
	    for (int i = 0; i < files.length; ++i) {
		File file = files[i];
		if (file.isDirectory()) {
		    // Hidden folders such as ".cache" are left out.
		    if (!file.getName().startsWith("."))
			addItemToBean(file.getPath(), file.getName(), "folder");

		} else {
		    // The text after the last dot is the extension, and the match is case-sensitive, so
		    // "book.EPUB" is not listed; a name with no dot is compared whole.
		    extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);

		    if (extension.equals("epub"))
			addItemToBean(file.getPath(), file.getName(), "epub");

		    else if (extension.equals("pdf"))
			addItemToBean(file.getPath(), file.getName(), "pdf");

		}
	    }

	    arabic = prefs_Common.getBoolean("arabic", false);
	    if (arabic) {
		ael.utility.Common.changeLanguage(this, "ar");
		adapter = new FileExplorerAdapter(FileManager.this, bean, R.layout.file_explorer_row);
	    } else {
		ael.utility.Common.changeLanguage(this, "en");
		adapter = new FileExplorerAdapter(FileManager.this, bean, R.layout.file_explorer_row);
	    }

	    view.setItemsCanFocus(false);
	    // Multiple choice lets several books be checked before upload.
	    view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    view.setAdapter(adapter);
	} else {
	    tempfilename = dirPath;
	}
    }

    private void addItemToBean(String filePath, String filename, String filetype) {
	FileExplorerBean explorerBean = new FileExplorerBean();
	explorerBean.setFilePath(filePath);
	explorerBean.setFilename(filename);
	explorerBean.setFiletype(filetype);
	bean.add(explorerBean);
    }

    /*
     * includes all the files in sub directories recursively using differencing
     * variable for adding and removing that file in the addedbook arraylist
     */

    public void CheckDirAll(File f, boolean differentiate) {

	try {
	    if (f.isFile()) {
		// Matches on the path ending alone, so a name like "mypdf" with no dot also counts.
		if (f.getAbsolutePath().endsWith("pdf") || f.getAbsolutePath().endsWith("epub")) {
		    if (differentiate) {
			if (!addedbook.contains(f.getAbsolutePath())) {
			}
			// A true flag adds the path even when it is already there, and false removes one copy,
			// so repeated adds leave duplicates.
			addedbook.add(f.getAbsolutePath());
		    } else {
			if (addedbook.contains(f.getAbsolutePath())) {
			}
			addedbook.remove(f.getAbsolutePath());
		    }

		}
	    } else if (f.isDirectory()) {
		File[] list = f.listFiles();
		if (list != null) {
		    for (int i = 0; i < list.length; i++) {
			CheckDirAll(list[i], differentiate);
		    }
		}
	    }
	} catch (Exception e) {
	}
    }

    /*
     * while clicking on the list items the wanted files will be checked and
     * added to the addedbook arraylist, and unchecked files will be removed
     * from it
     */
    public class onClick implements OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

	    FileExplorerBean value = adapter.getItem(position);
	    File f = new File(value.getFilePath());
	    // Any click on a folder clears bean and rebuilds the list before the checkbox code runs.
	    adapter.setNotifyOnChange(true);

	    if (f.isDirectory()) {
		if (f.canRead()) {
		    bean.clear();

		    getDir(value.getFilePath());
		} else {
		    new Builder(FileManager.this).setIcon(R.drawable.icon_but).setTitle("[" + f.getName() + "] " + getResources().getString(R.string.foldercannotread))
			    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			    }).show();
		}
	    }

	    else {
		// A file click only updates tempfilename through getDir, so the upload code knows which
		// folder to save.
		getDir(value.getFilePath());

	    }
	    clickedExtension = value.getFilePath();
	    // A folder path with no dot gives the whole path, which matches neither type, so a folder
	    // click never checks anything.
	    clickedExtension = clickedExtension.substring(clickedExtension.lastIndexOf(".") + 1);
	    if (clickedExtension.equals("epub")) {
		value.toggleChecked();
		// The row's view holder is stored in the tag, so the checkbox is changed directly without
		// rebuilding the row.
		FileExplorerViewHolder holder = (FileExplorerViewHolder) itemView.getTag();
		holder.getCheckBox().setChecked(value.isChecked());
		if (holder.getCheckBox().isChecked()) {
		    if (!addedbook.contains(value.getFilePath())) {
			addedbook.add(value.getFilePath());
		    }
		} else
		    if (addedbook.contains(value.getFilePath())) {
		    addedbook.remove(value.getFilePath());
		}
	    } else
		if (clickedExtension.equals("pdf")) {
		value.toggleChecked();
		FileExplorerViewHolder holder = (FileExplorerViewHolder) itemView.getTag();
		holder.getCheckBox().setChecked(value.isChecked());
		if (holder.getCheckBox().isChecked()) {
		    if (!addedbook.contains(value.getFilePath())) {
			addedbook.add(value.getFilePath());
		    }
		} else
		    if (addedbook.contains(value.getFilePath())) {
		    addedbook.remove(value.getFilePath());
		}
	    }

	}

    }

    /*
     * loads the selected books into the library while displaying the progress,
     * and lets the user cancel the loading
     */
    class uploadAsynTask extends AsyncTask<String, Void, Void> {
	ArrayList<FileExplorerBean> explorerBean;

	public uploadAsynTask(ArrayList<FileExplorerBean> bean) {
	    this.explorerBean = bean;
	    // A new dialog is made for each task, and the handler's message 0 writes to this field.
	    dialog = new ProgressDialog(FileManager.this);
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    uploadbook = true;

	    dialog.setMessage(getResources().getString(R.string.loadingbooktolibrary));
	    dialog.setCancelable(false);
	    // The dialog cannot be cancelled, so this button is the only way to stop; it signals the
	    // loop and does not interrupt a book in progress.
	    dialog.setButton(ProgressDialog.BUTTON_POSITIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		    handler.sendEmptyMessage(1);
		    uploadbook = false;
		}
	    });
	    dialog.show();
	    prefs_Common = getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
	    edit_Common = prefs_Common.edit();
	    // load_flag stays false while loading and is set back to true in onPostExecute.
	    edit_Common.putBoolean("load_flag", false).commit();

	    // Locks the current orientation so a rotation cannot recreate the activity while the task
	    // runs.
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	    else
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	protected Void doInBackground(String... params) {

	    String filetype;

	    // Reads addedbook directly; the constructor's list is never used here.
	    for (int i = 0; i < addedbook.size(); i++) {
		String path = addedbook.get(i);
		File selected = new File(path);

		if (uploadbook) {
		    if (selected.isDirectory()) {
			File[] files = selected.listFiles();
			// For a folder entry, only its direct children are loaded, not deeper subfolders.
			int noofbooks = files.length;

			for (int j = 0; j < noofbooks; j++) {
			    filetype = files[j].getPath().substring(files[j].getPath().lastIndexOf(".") + 1, files[j].getPath().length());
			    if ("epub".equalsIgnoreCase(filetype))

				new ContentCreator(FileManager.this, files[j].getPath(), false, "epub", files[j].getName());
			    else if ("pdf".equalsIgnoreCase(filetype)) {
				edit_Common = prefs_Common.edit();
				// Each pdf is recorded as non-DRM before its creator runs.
				edit_Common.putBoolean("drm", false).commit();
				new pdfContentCreator(FileManager.this, files[j].getPath(), "pdf");
			    }

			}
		    } else {
			filetype = addedbook.get(i).substring(addedbook.get(i).lastIndexOf(".") + 1, addedbook.get(i).length());
			if ("epub".equalsIgnoreCase(filetype))
			    new ContentCreator(FileManager.this, addedbook.get(i), false, "epub", selected.getName());
			else if ("pdf".equalsIgnoreCase(filetype)) {
			    edit_Common = prefs_Common.edit();
			    edit_Common.putBoolean("drm", false).commit();
			    new pdfContentCreator(FileManager.this, addedbook.get(i), "pdf");
			}

			handler.sendEmptyMessage(0);
			count++;
		    }
		} else {
		    // After a cancel, each remaining pass empties the list, so the loop ends at the next
		    // size check.
		    addedbook.clear();
		}
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    if (dialog.isShowing())
		dialog.dismiss();

	    if (progressDialog.isShowing())
		progressDialog.dismiss();

	    prefs_Common = getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
	    edit_Common = prefs_Common.edit();
	    edit_Common.putBoolean("load_flag", true).commit();
	    addedbook.clear();
	    // Releases the orientation lock set in onPreExecute.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    // Returns to whichever library screen is current; in any other case this activity stays
	    // open.
	    if (ael.utility.Common.currentActivity instanceof ThumbnailView) {

		Intent in = new Intent(FileManager.this, ThumbnailView.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();

	    } else if (ael.utility.Common.currentActivity instanceof GridViewPage) {

		Intent in = new Intent(FileManager.this, GridViewPage.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		finish();

	    }

	}
    }

}
