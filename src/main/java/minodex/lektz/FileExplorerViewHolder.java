/*
 * Keeps the icon, title and check box of one file-browser row in the row's tag, so
 * FileExplorerAdapter reuses them instead of looking them up again. The constructor takes image,
 * title, then check box; the no-argument form leaves all three null until the setters fill them.
 */
package minodex.lektz;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileExplorerViewHolder {

	private CheckBox checkBox;
	private TextView title;
	private ImageView img;
	
	public FileExplorerViewHolder() {
	
	}

	public FileExplorerViewHolder(ImageView img, TextView title, CheckBox checkBox) {
		this.checkBox=checkBox;
		this.title=title;
		this.img=img;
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
	

	public ImageView getImageView() {
		return img;
	}

	public void setImageView(ImageView img) {
		this.img = img;
	}

	
}
