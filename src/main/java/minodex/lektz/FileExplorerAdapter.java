/*
 * Binds FileExplorerBean entries to rows of a file browser, each with a type icon, the file name
 * and a check box. The context must be a FileManager: its addedbook collection of file paths
 * records which files are selected, and each getView sets the box and the bean's flag from it. A
 * click toggles the bean and adds or removes its path, so the selection survives scrolling and row
 * recycling.
 */
package minodex.lektz;

import ael.utility.Common;

import minodex.lektzarabic.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FileExplorerAdapter extends ArrayAdapter<FileExplorerBean> {

	Context mContext;
	private LayoutInflater inflater;
	/**
	 * Shared by all rows and reassigned on every bind and click, so it holds only the holder of
	 * whichever row was touched last.
	 */
	FileExplorerViewHolder viewholder;	
	SharedPreferences prefs_Common;
	boolean arabic;
	
	public FileExplorerAdapter(Context context, ArrayList<FileExplorerBean> FileList, int rowLayout) {
		super(context, rowLayout, FileList);
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final FileExplorerBean file = (FileExplorerBean)getItem(position);
		CheckBox checkBox ;
		TextView title ;
		ImageView  img ;		

		if (convertView == null) {
			prefs_Common = mContext.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
			arabic=  prefs_Common.getBoolean("arabic",false);
			
			// The locale is switched before inflating, so the new row's text resources come from
			// the chosen language; both branches inflate the same layout.
			if (arabic) 
			{
					Common.changeLanguage(mContext,"ar");
					convertView = inflater.inflate(R.layout.file_explorer_row, null);

			}else
			{
			Common.changeLanguage(mContext,"en");
				convertView = inflater.inflate(R.layout.file_explorer_row, null);
			}
			
			img = (ImageView) convertView.findViewById(R.id.imgViewLogo);
			title = (TextView) convertView.findViewById(R.id.txtViewTitle);					
			checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			
				convertView.setTag(
						new FileExplorerViewHolder(img, title, checkBox)
						);			
		} else {
			
		viewholder = (FileExplorerViewHolder) convertView.getTag();
		checkBox = viewholder.getCheckBox();	
		title = viewholder.getTextViewtitle();
		img = viewholder.getImageView();
			
		}
		
		final View view = convertView ;
		

			checkBox.setTag(file);
			if(((FileManager) mContext).addedbook.contains(file.filepath)){
				 checkBox.setChecked(true);
			file.setChecked(true);
			
			}
			else
			{
				checkBox.setChecked(false);	
				file.setChecked(false);

			}
		
			
			
		
			
			// A new listener replaces the old one each time the row is bound, capturing the
			// current file and row so a recycled box never acts on an earlier item.
			checkBox.setOnClickListener(new View.OnClickListener()  {
			
				public void onClick(View v) {
					
					file.toggleChecked();
					// The holder is read from this row's own tag because the shared field may
					// point at another row by the time of the click.
					viewholder = (FileExplorerViewHolder) view.getTag();
					viewholder.getCheckBox().setChecked(file.isChecked());
	
					
if(viewholder.getCheckBox().isChecked())
{
if (!(((FileManager) mContext).addedbook.contains(file.filepath))){
}
	((FileManager) mContext).addedbook.add(file.filepath);
}else
{
	if ((((FileManager) mContext).addedbook.contains(file.filepath))){
	}
	((FileManager) mContext).addedbook.remove(file.filepath);
}
				}
			});

		title.setText(file.filename);	
	
	if("epub".equalsIgnoreCase(file.getFiletype()) )  {
		
			img.setImageResource(R.drawable.epub_icon);	
		}
	else if("pdf".equalsIgnoreCase(file.getFiletype()) )  {
		
		img.setImageResource(R.drawable.pdf_icon);	
	}
	
	else if("folder".equalsIgnoreCase(file.getFiletype()) )  {
		
		img.setImageResource(R.drawable.folder_icon);	
	}
		


		return convertView;
	}

}
