/*
 * Holds the four child views of one deletion-list row so ThumbnailDeleteAdapter can take them from
 * a recycled row's tag instead of searching the row again. The constructor takes them in image,
 * title, author, check box order, which differs from the field order; the no-argument form leaves
 * all four null until the setters fill them.
 */
package ael.thumbdelete;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ThumbnailDeleteViewHolder {

	private CheckBox checkBox;
	private TextView title;
	private TextView author;
	private ImageView img;
	
	public ThumbnailDeleteViewHolder() {
	
	}

	public ThumbnailDeleteViewHolder(ImageView img, TextView title, TextView author, CheckBox checkBox) {
		this.checkBox = checkBox;
		this.title = title;
		this.author = author;
		this.img = img;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public TextView getTextViewtitle() {
		return title;
	}

	public void setTextViewtitle(TextView title) {
		this.title = title;
	}
	
	public TextView getTextViewauthor() {
		return author;
	}

	public void setTextViewauthor(TextView author) {
		this.author = author;
	}

	public ImageView getImageView() {
		return img;
	}

	public void setImageView(ImageView img) {
		this.img = img;
	}

}
