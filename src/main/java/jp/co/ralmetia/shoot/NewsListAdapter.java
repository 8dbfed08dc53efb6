/*
 * Shows each Video as a row with its title, source, date and a thumbnail that Picasso loads. Each
 * call to getView inflates a new row and ignores convertView, so nothing carries over from a
 * recycled row. NewsFragment sets oya, and after a load it also sets the total count.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<Video> {

	private int adPos_			= 4;
	private int total_			= 0;
	private AdView mAdView;
	NewsFragment oya;
	ViewGroup parent_;

	public void setTotal(int count){
		total_ = count;
	}

	public NewsListAdapter(Context context, int layoutInflaterID, List<Video> events){
		super(context, layoutInflaterID, events);
	}

	private class ViewHolder{
		public TextView mediaTextView;
		public TextView titleTextView;
		public TextView dayTextView;
		public ImageView imageView;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// convertViewは再利用せず毎回inflateする
			Log.d("showGridView", "position = " + position);

			parent_ = parent;

			// getItem reads the list passed to the constructor, which is NewsFragment's newsList,
			// so rows follow that list's current contents.
			Video news = getItem(position);
			LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View itemView = layoutInflater.inflate(R.layout.item_news, parent, false);
			LinearLayout root = (LinearLayout)itemView.findViewById(R.id.news_area);
			
			ImageView imageView = (ImageView)itemView.findViewById(R.id.image_view);
			TextView titleText = (TextView)itemView.findViewById(R.id.title_text_view);
			TextView mediaText = (TextView)itemView.findViewById(R.id.media_text_view);
			TextView dayText = (TextView)itemView.findViewById(R.id.time_text_view);

			titleText.setText(news.title);
			mediaText.setText(news.media);
			dayText.setText(news.pubDay);

			// A row with no image URL keeps the ImageView as it was inflated. Rows are never
			// reused, so an old thumbnail cannot appear there.
			if(!isNullOrZeroLength(news.link_image)){
				Picasso.with(getContext()).load(news.link_image).transform(new CropSquareTransformation()).into(imageView);
			}
			return itemView;
	}

	// 判断字符串是空或长度为零的空间
	public boolean isNullOrZeroLength(String obj) {
		return TextUtils.isEmpty(obj);
	}
}
