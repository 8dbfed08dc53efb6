/*
 * Holds one list row, either a news article read from a JSONObject or an ad entry; a null JSON
 * object yields a fixed ad row. The type field, set to one of the TYPE_ constants, together with
 * the Boolean flags tells callers how to lay the row out. The setBe methods switch an ad row
 * between ad layouts and leave news rows as they are, except setBeMobuAd, which turns any row into
 * an ad. The ad request and the layout fields keep per-row ad objects and views alongside the
 * data.
 */
package jp.co.ralmetia.shoot;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Serializable{
	private static final long serialVersionUID = -6854862805346973926L;
	
	/**
	 * Values for type. isFacebookAd and isFacebookBigAd compare type against these.
	 */
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ADBOM = 1;
	public static final int TYPE_FACEBOOK = 2;
	public static final int TYPE_FACEBOOK_BIG = 3;
	public static final int TYPE_MOBU = 4;
	public static final int TYPE_SMALL = 5;

	public String id;
	public String title;
	public String link_image;
	public String link;
	public String pubDate;
	public String pubDay;
	public	String media;
	public Boolean bAd = false;
	public	int		type;
	public	Boolean bSmallAd = false;
	public Boolean bBigAd = false;
	public Boolean bLoadAd = false;
	public Boolean bSpeical = false;
	public Boolean bMobuAd = false;
	
	
	public PublisherAdRequest adRequest;
	public NativeAd facebook_ad;
	public LinearLayout google_container;
	public LinearLayout facebook_container;
	public LinearLayout big_container;
	public LinearLayout video_container;
	
	public Video (JSONObject jo)
	{
		// A null object gives an ad row of type TYPE_FACEBOOK with fixed text, image, link and an
		// empty pubDay.
		if (jo == null) {
			bAd = true;
			type = TYPE_FACEBOOK;
			title = "【仮想通貨投資家の皆様へ】『ダイナースクラブカード』が入会キャンペーン中";
			link_image = "https://s3-ap-northeast-1.amazonaws.com/adv-img.zucks.jp/cr/1f4/125x125_1f43111afdbcb94db333d7e77852f9b5-bbe7b.png";
			link = "https://get.mobu.jp/redirect/?acode=1f43111afdbcb94db333d7e77852f9b5&pcode=YOUR_PUBLISHER_CODE&it=icv";
			media = "広告";
			pubDay = "";
		}
		else
		{
			// A missing key throws here. Fields read before it keep their values, and the later
			// ones are not assigned; bAd stays false and type TYPE_NEWS.
			try {
				id = jo.getString("id");
				title = jo.getString("title");
				link = jo.getString("link");
				pubDate = jo.getString("pubdate");
				
				// pubdate is "yyyyMMdd..."; shown as "yyyy/MM/dd"
				if (!isNullOrZeroLength(pubDate)) {
					String str1 = pubDate.substring(0, 4);
					String str2 = pubDate.substring(4, 6);
					String str3 = pubDate.substring(6, 8);
					pubDay = str1+"/"+ str2+ "/" + str3;
				}
				String strMedia = jo.getString("media");
				if (!isNullOrZeroLength(strMedia)) {
					// The first two matches replace the name with a fixed full name. Otherwise the
					// text before the first full-width opening parenthesis is kept, so "ABC（XYZ）"
					// becomes "ABC". An empty array, as for a string made only of that character,
					// keeps the whole string.
					if (strMedia.indexOf("東洋経済") != -1) {
						this.media = "東洋経済オンライン";
					}else if (strMedia.indexOf("ウォール") != -1) {
						this.media = "ウォール・ストリート・ジャーナル";
					}else {
						String[] subMedia = strMedia.split("（", 0);
						if (subMedia.length == 0) {
							this.media = strMedia;
						}else {
							this.media = subMedia[0];
						}
					}
				}
				
				
				this.link_image = jo.getString("imageurl");				
				bAd = false;
				this.type = TYPE_NEWS;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean isNullOrZeroLength(final String value) {
        return TextUtils.isEmpty(value);
    }
	public boolean isAd() {
		return bAd;
	}
	public void requestAd() {
		// Only the first call builds the request; bLoadAd keeps later calls from replacing it.
		if(!bLoadAd) {
			adRequest = new PublisherAdRequest.Builder().build();
			bLoadAd = true;
		}
	}
	/**
	 * Sets the same type as setBeFacebookBigAd and also raises bBigAd. Neither flag is ever
	 * cleared, so calling setBeBigAd and then setBeSmallAd leaves both isBigAd and isSmallAd true
	 * while type is TYPE_SMALL.
	 */
	public void setBeBigAd() {
		if (bAd){
			bBigAd = true;
			this.type = TYPE_FACEBOOK_BIG;
		}
	}
	public boolean isBigAd() {
		return bBigAd;
	}
	public void setBeSmallAd() {
		if (bAd){
			bSmallAd = true;
			this.type = TYPE_SMALL;
		}
	}
	public boolean isSmallAd() {
		return bSmallAd;
	}
	public void setBeFacebookBigAd(){
		if (bAd) {
			this.type = TYPE_FACEBOOK_BIG;
		}
	}
	public void setBeFacebookAd(){
		if (bAd) {
			this.type = TYPE_FACEBOOK;
		}
	}
	
	/**
	 * Decided by type alone, so a row turned into TYPE_MOBU or TYPE_SMALL no longer matches even
	 * though bAd is true.
	 */
	public boolean isFacebookAd() {
		return this.type == TYPE_FACEBOOK;
	}
	public boolean isFacebookBigAd() {
		return this.type == TYPE_FACEBOOK_BIG;
	}
	/**
	 * Changes only the shown text and link; bAd and type keep their current values.
	 */
	public void setDefaultInfo(String arg_title, String arg_link_image, String arg_link) {
		this.title = arg_title;
		this.link_image = arg_link_image;
		this.link = arg_link;
		this.media = "広告";
		this.pubDay = "";
	}
	/**
	 * Works on any row, so a parsed news row becomes an ad of type TYPE_MOBU.
	 */
	public void setBeMobuAd(String arg_title, String arg_link_image, String arg_link) {
		this.bAd = true;
		this.bMobuAd = true;
		this.type = TYPE_MOBU;
		this.title = arg_title;
		this.link_image = arg_link_image;
		this.link = arg_link;
		this.media = "広告";
		this.pubDay = "";
	}
	public boolean isMobuAd() {
		return this.bMobuAd;
	}
}
