/*
 * Carries one file-browser entry: name, path, type and display details, plus a checked flag that
 * FileExplorerAdapter keeps in step with FileManager's selection. It is Serializable, so it can
 * travel in an Intent or Bundle.
 */
package minodex.lektz;

import java.io.Serializable;

public class FileExplorerBean implements Serializable {
	
	/**
	 * Package-private, so classes in this package such as FileExplorerAdapter read filename and
	 * filepath directly.
	 */
	String filename, filepath, imagepath, aelid, author,title, filetype;
	int fileid;
	boolean imagestatus;
		
	/**
	 * Starts unchecked; FileExplorerAdapter overwrites it from addedbook each time the entry is
	 * shown.
	 */
	private boolean checked = false;  

	

	
	public boolean isChecked() {
		return checked;  

	}

	public void setChecked(boolean checked) {
		this.checked = checked;  

	}

	public void toggleChecked() {
		checked = !checked;  
	}
	

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String typefile) {
		filetype = typefile;
	}
	
	public void setImageStatus(boolean imgstatus) {
		imagestatus = imgstatus;
	}

	public void setFilename(String filen) {
		filename = filen;
	}
	
	public void setFilePath(String filepat) {
		filepath = filepat;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getImagePath() {
		return imagepath;
	}
	
	public boolean getImageStatus() {
		return imagestatus;
	}
	
	public String getFilename() {
		return filename;
	}
	
	
	public String getFilePath() {
		return filepath;
	}
}
