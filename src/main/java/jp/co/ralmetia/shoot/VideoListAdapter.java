/*
 * Turns each Video in the list into an item_video row showing title, media name, publish day and a
 * thumbnail. The thumbnail is loaded by Picasso with a square crop. getView inflates a fresh row
 * on every call and never reuses convertView, so no row carries state from an earlier position.
 * VideoFragment builds this adapter over its videoList and sets oya and total_.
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

/**
 * 動画一覧表示管理<br/>
 */
public class VideoListAdapter extends ArrayAdapter<Video> {
    private AdView mAdView;
    private int adPos_ = 4;
    /**
     * Set by VideoFragment.updateView to the list size.
     */
    private int total_ = 0;
    ViewGroup parent_;
    /**
     * Back-reference to the owning fragment, assigned by VideoFragment after construction.
     */
    VideoFragment oya;

    public VideoListAdapter(Context context, int layoutId, List<Video> items)
    {

        super(context, layoutId, items);
    }

    public void setTotal(int total)
    {
        total_ = total;
    }



    /**
     * 動画一覧表示
     * @param position
     * @param convertView
     * @param parent
     * @return View;
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.d("showGridView", "position = " + position);
        // Keeps the most recent parent passed in by the grid.
        parent_ = parent;
        Video videoInfo = getItem(position);



        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot false the view gets the parent's layout params, and the grid adds the
        // returned view itself.
        View newView = inflater.inflate(R.layout.item_video, parent, false);

        LinearLayout vLay = (LinearLayout)newView.findViewById(R.id.video_area);
        ImageView imgView = (ImageView)newView.findViewById(R.id.image_view);
        TextView titleView = (TextView)newView.findViewById(R.id.title_text_view);
        TextView mediaView = (TextView)newView.findViewById(R.id.media_text_view);
        TextView timeView = (TextView)newView.findViewById(R.id.time_text_view);

        // タイトル
        titleView.setText(videoInfo.title);
        // メディア
        mediaView.setText(videoInfo.media);
        // 時間
        timeView.setText(videoInfo.pubDay);


        // サムネイル
        if (!isNullOrZeroLength (videoInfo.link_image))
        {
            Picasso.with(getContext())
                    .load(videoInfo.link_image)
                    .transform(new CropSquareTransformation())
                    .into(imgView);
        }

        return newView;
    }


        /**
         * Same test as VideoFragment.isNullOrZeroLength: true for null or "".
         */
        public boolean isNullOrZeroLength(String str)
        {
            return TextUtils.isEmpty(str);
        }



    /**
     * 個々の View の ViewHolder
     */

    private class ViewHolder {
        public TextView titleTextView;
        public TextView mediaTextView;
        public TextView dayTextView;
        public ImageView imageView;
    }
}
