/*
 * Binds ThumbnailBean items to rows of a list that offers books for deletion, each row with a
 * cover image, a title, an author line and a check box. getView inflates a row once and stores a
 * ThumbnailDeleteViewHolder in its tag, so a recycled row skips the view lookups. Each call sets
 * the box from the bean's checked flag and tags the box with the bean, so code that handles the
 * box can reach the item it stands for.
 */
package ael.thumbdelete;

import minodex.lektz.ThumbnailBean;
import minodex.lektzarabic.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ThumbnailDeleteAdapter extends ArrayAdapter<ThumbnailBean> {
	
	/**
	 * Context given to the constructor, used in getView for the shared preferences lookup.
	 */
	Context mContext;
	LayoutInflater inflater;
	SharedPreferences prefs_Common;
	boolean arabic;
	
	/**
	 * rowLayout goes only to the ArrayAdapter superclass; getView always inflates
	 * thumbnaildeletesimplerow itself.
	 */
	public ThumbnailDeleteAdapter(Context context, List<ThumbnailBean> bookList, int rowLayout) {
			super(context,rowLayout, bookList);
			mContext = context;
			inflater = LayoutInflater.from(context);

	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every new row carries its view holder, so a recycled row can show any item.
		ThumbnailBean book = (ThumbnailBean) getItem(position);
		CheckBox checkBox = null;
		TextView title = null;
		TextView author = null;
		ImageView  img = null;		
		
		if (convertView == null) {
			
			// Read only when a new row is inflated; the 'arabic' flag defaults to false when the
			// preference is absent.
			prefs_Common = mContext.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
			arabic=  prefs_Common.getBoolean("arabic",false);
			
				convertView = inflater.inflate(R.layout.thumbnaildeletesimplerow, null);
			
			img = (ImageView) convertView.findViewById(R.id.imgViewLogo);
			title = (TextView) convertView.findViewById(R.id.txtViewTitle);
			author=(TextView) convertView.findViewById(R.id.txtViewAuthor);
			checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			RelativeLayout rl=(RelativeLayout)convertView.findViewById(R.id.relativeLayoutWhite);
			

			convertView.setTag(
				new ThumbnailDeleteViewHolder(img, title, author, checkBox)
				);
			
		} else
		{
			// A recycled row always came from the branch above, so its tag holds a
			// ThumbnailDeleteViewHolder and the cast holds.
			ThumbnailDeleteViewHolder viewholder = (ThumbnailDeleteViewHolder) convertView.getTag();
			checkBox = viewholder.getCheckBox();
			title = viewholder.getTextViewtitle();
			author=viewholder.getTextViewauthor();
			img = viewholder.getImageView();
			
		}
		
		// Rows for non-clickable items show as inflated: a recycled row is cleared of its last item.
		if(book.getClickableOpn())
		{
			checkBox.setVisibility(View.VISIBLE);
			// Tagging the box with the bean lets a check-box handler find its item without knowing
			// the row position.
			checkBox.setTag(book);
			
			checkBox.setChecked(book.isChecked());
	
			// The comparison is case-sensitive: a file type of 'EPUB' takes the else branch and
			// shows the filename with the placeholder image.
			if("epub".equals(book.getFiletype()) )  {
					
				title.setText(book.getTitle());	
				author.setText(book.getAuthor());
				// decodeFile returns null when the file cannot be read or decoded, which leaves
				// the image view empty.
				Bitmap bm=BitmapFactory.decodeFile(book.getImagePath());						
				img.setImageBitmap(bm);
								
			}
			else
			{
				title.setText(book.getFilename());	
				author.setText("");	
				img.setImageResource(R.drawable.no_book);
			}
			
		}
		else
		{
			checkBox.setVisibility(View.INVISIBLE);
			// Clearing the tag keeps the hidden box from pointing at a bean from an earlier row.
			checkBox.setTag(null);
			title.setText("");
			author.setText("");
			img.setImageBitmap(null);
		}
		
		
		
		return convertView;
	}

}
