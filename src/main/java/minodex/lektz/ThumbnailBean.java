/*
 * Serializable holder of one library entry's details (text fields, ids, flags and a checked
 * state), which ThumbnailAdapter reads to draw its row. Accessors store and return values as
 * given, with no checks.
 */
package minodex.lektz;

import java.io.Serializable;

public class ThumbnailBean implements Serializable
{
  /**
   * The adapter matches aelid against Common.DownloadIndicating; author may be null, which the
   * adapter shows as "Unknown".
   */
  String author,title,imagepath,filepath,filetype,aelid,filename,downloadlink;
  int fileid,progressVisible,image;
  boolean imagestatus,goingToDown,clickableOpn;
  String version;
  /**
   * Starts false; toggleChecked flips it on each call.
   */
  boolean checked = false;
  public String getVersion() {
	return version;
}

public void setVersion(String version) {
	this.version = version;
}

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

public void setFiletype(String filetype) {
	this.filetype = filetype;
}

public void setFileid(int id){
  this.fileid=id;
  }
public void setTitle(String title){
  this.title=title;
  }
public void setAuthor(String author){
  this.author=author;
  }
public void setImagePath(String path){
  this.imagepath=path;
  }
public void setImageStatus(boolean status){
  this.imagestatus=status;
  }
public void setFilename(String s){
this.filename=s;
}
public void setFilePath(String path){
  this.filepath=path;
  }
/**
 * goingToDown decides in the adapter whether an epub row shows as ready, white with its cover, or
 * light gray with a status label.
 */
public void setgoingtoDown(boolean down){
this.goingToDown=down;
}
public void setAelid(String aelid){
 this.aelid=aelid;
 }
public void setClickableOpn(boolean clickable){
	 this.clickableOpn=clickable;
}

public boolean getClickableOpn(){
	 return clickableOpn;
}

public boolean getgoingtoDown(){
	return goingToDown;
}
public int getFileid(){
  return fileid;
  }
public String getTitle(){
  return title;
  }
public String getAuthor(){
  return author;
  }
public String getImagePath(){
  return imagepath;
  }
public boolean getImageStatus(){
  return imagestatus;
  }
public String getFilename(){
return filename;
}
public String getFilePath(){
  return filepath;
  }
public String getAelid(){
 return aelid;
 }
public int getProgressVisible() {
	return progressVisible;
}
public void setProgressVisible(int progressVisible) {
	this.progressVisible = progressVisible;
}
public int getImage() {
	return image;
}
public void setImage(int image) {
	this.image = image;
}

public String getDownloadLink() {
	return downloadlink;
}
public void setDownloadLink(String filelink) {
	this.downloadlink=filelink;
}
/**
 * id is kept apart from fileid; each has its own accessor pair.
 */
int id;
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
}
