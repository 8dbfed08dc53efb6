package jp.co.ralmetia.shoot;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One entry of a fragment's image pool: the image's URL and the view that shows it once
 * downloaded.
 */
public class ImageParaInfo {
	private String uri_;
	private ImageView view_;

	public ImageParaInfo(String uri, ImageView view) {
		uri_ = uri;
		view_ = view;
	}

	public String getUri() {
		return uri_;
	}

	public void setImage(Bitmap image) {
		view_.setImageBitmap(image);
	}
}
