/*
 * Hosts a two-tab screen, a "home" tab backed by HomePageFragment and a "video" tab backed by
 * VideoPageFragment, and serves as a helper for those fragments. onCreate builds the tabs, sets up
 * the rate dialog and Firebase Analytics, and clears the launcher badge; every method that logs an
 * event relies on mFirebaseAnalytics being set there first. setFromCustomerTab posts an id and
 * persists a flag in the "AccessData" preferences. The next onResume consumes that flag and runs
 * opAfterWebShown, which advances the counters that canShowAd and canShowSelfAd read.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {
	private static final String TAG = BaseActivity.class.getName();
	public static final int RESULT_COIN_DETAIL = 1000;
	public static final int RESULT_SORT = 2000;
	public static final int RESULT_SEARCH = 3000;

	/**
	 * Badge inside the video tab indicator. onCreate shows it until the persisted clickVideo flag
	 * is true, and onTabChanged hides it once the video tab is chosen.
	 */
	private TextView badgeVideo;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Set true by setFromCustomerTab and mirrored in the "AccessData" preference, so the flag
	 * survives until onResume consumes it and resets it to false.
	 */
	public boolean bFromCustomerTab = false;
	public String access_id = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		FragmentTabHost tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.container);

		TabHost.TabSpec myTab1 = tabHost.newTabSpec("home");
		View customTab1 = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		((TextView)customTab1.findViewById(R.id.titleTab)).setText(getResStr(R.string.tab_home));
		((ImageView)customTab1.findViewById(R.id.iconTab)).setImageResource(R.drawable.tab_home_selector);
		myTab1.setIndicator(customTab1);
		// FragmentTabHost uses the tab tags "home" and "video" as fragment tags, and onTabHome,
		// onTabVideo and onTabChanged look fragments up by these strings, so they must stay in
		// sync.
		tabHost.addTab(myTab1, HomePageFragment.class, null);

		TabHost.TabSpec myTab2 = tabHost.newTabSpec("video");
		View customTab2 = getLayoutInflater().inflate(R.layout.tab_indicator_badge, null);
		TextView titleText = (TextView)customTab2.findViewById(R.id.titleTab);
		badgeVideo = (TextView)customTab2.findViewById(R.id.badgeTab);
		titleText.setText(getResStr(R.string.tab_video));
		((ImageView)customTab2.findViewById(R.id.iconTab)).setImageResource(R.drawable.tab_video_selector);
		myTab2.setIndicator(customTab2);
		tabHost.addTab(myTab2, VideoPageFragment.class, null);
		// The badge state is kept in "badgeData" so it persists across launches: a fresh install
		// shows the badge, and after the first visit to the video tab it stays hidden.
		SharedPreferences prefVideo = getSharedPreferences("badgeData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		boolean clickVideo = prefVideo.getBoolean("clickVideo", false);
		if ( true == clickVideo ) {
			badgeVideo.setVisibility(View.INVISIBLE);
		} else {
			badgeVideo.setVisibility(View.VISIBLE);
		}

		// Touching an already selected tab refreshes its content
		tabHost.setOnTabChangedListener(this);
		// A touch listener runs before the tab view handles its own click, so on ACTION_UP the
		// current tab is still the previous one and only a reselect triggers a refresh. Returning
		// false leaves the normal tab switch intact.
		tabHost.getTabWidget().getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( MotionEvent.ACTION_UP == event.getAction() ) {
					onTabHome();
				}

				return false;
			}
		});
		tabHost.getTabWidget().getChildAt(1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ( MotionEvent.ACTION_UP == event.getAction() ) {
					onTabVideo();
				}

				return false;
			}
		});

		// The thresholds are all 0, and the dialog is requested only from opAfterWebShown, once
		// backCnt reaches 29.
		AppRate.with(this)
			.setInstallDays(0)
			.setLaunchTimes(0)
			.setRemindInterval(0)
			.setShowLaterButton(true)
			.setDebug(false)
			.setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
				@Override
				public void onClickButton(int which) {
				}
			}).setTitle(R.string.new_rate_dialog_title)
			.setMessage(R.string.new_rate_dialog_message)
			.setTextLater(R.string.new_rate_dialog_cancel)
			.setTextNever(R.string.new_rate_dialog_no)
			.setTextRateNow(R.string.new_rate_dialog_ok)
			.monitor();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setUserProperty("key", "value");


		// Note : Badge Value Clear Only
		try {
			// A count of 0 clears any launcher badge; onResume repeats this, so the badge is
			// cleared each time the activity comes back to the foreground.
			ShortcutBadger.applyCountOrThrow(this, 0);
		} catch (ShortcutBadgeException e) {
			// If running on a device that does not support badges, this will throw an exception.
		}

	}
	
	
	public void onTabVideo() {
		FragmentTabHost tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);

		if ( tabHost.getCurrentTabTag() == "video" ) {
			VideoPageFragment videoFrag = (VideoPageFragment) getSupportFragmentManager().findFragmentByTag("video");
			if ( videoFrag != null ) {
				videoFrag.showAgain();
			}
		}
	}


	public void onTabHome() {
		FragmentTabHost tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);

		if ( tabHost.getCurrentTabTag() == "home" ) {
			HomePageFragment homeFrag = (HomePageFragment) getSupportFragmentManager().findFragmentByTag("home");
			if ( homeFrag != null ) {
				homeFrag.showAgain();
			}
		}
	}


	@Override
	public void onTabChanged(String tabId) {
		// Selecting video persists clickVideo so the badge stays hidden on later launches, and
		// logs the tap. Selecting home reloads the current home page, as a reselect does.
		if ( tabId == "video" ) {
			SharedPreferences prefVideo = getSharedPreferences("badgeData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_V = prefVideo.edit();
			editor_V.putBoolean("clickVideo", true);
			editor_V.commit();
			badgeVideo.setVisibility(View.INVISIBLE);

			mFirebaseAnalytics.logEvent("Tap_Video_tab", null);
		}
		else if ( tabId == "home" ) {
			HomePageFragment homeFrag = (HomePageFragment)getSupportFragmentManager().findFragmentByTag("home");
			if ( homeFrag != null ) {
				homeFrag.showAgain();
			}
		}
	}


	// Can be called from fragments to show or hide the tab bar
	public void showTab(boolean value) {
		// INVISIBLE keeps the tab bar's layout space, so hiding it does not enlarge the content
		// area.
		TabWidget tabs = (TabWidget)findViewById(android.R.id.tabs);
		if ( true == value ) {
			tabs.setVisibility(View.VISIBLE);
		} else {
			tabs.setVisibility(View.INVISIBLE);
		}

	}


	public String getResStr(int resId) {
		return getResources().getString(resId);
	}


	/**
	 * Order matters: the POST and the analytics event use the id before the flag is committed, and
	 * onResume later reads that committed flag to run opAfterWebShown once. The flag is set true
	 * for either value of fromCustomTab, which only picks the event name here and the URL in
	 * post_account.
	 */
	public void setFromCustomerTab(String access_id, Boolean fromCustomTab) {

		post_account(access_id, fromCustomTab);


		String evtFirebase = getResStr(R.string.click_video_evt);
		if ( fromCustomTab == true ) {
			evtFirebase = getResStr(R.string.click_news_evt);
		}

		Bundle bndl = new Bundle();
		bndl.putString("news_id", access_id);

		mFirebaseAnalytics.logEvent(evtFirebase, bndl);


		this.access_id = access_id;



		this.bFromCustomerTab = true;

		// Note : Persistent Save, for same sequence use
		SharedPreferences pref = getSharedPreferences("AccessData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("bFromCustomerTab", this.bFromCustomerTab);
		editor.commit();
	}


	// Note : request to api
	public void post_account(String strMid, Boolean fromCustomTab)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", strMid);

		// The id goes out as "mid" to video_accesslink, or to accesslink when fromCustomTab is
		// true. The completion callback ignores the result, so a failed request changes nothing
		// here.
		String baseUrl1  = getResStr(R.string.video_accesslink);
		if ( fromCustomTab == true ) {
			baseUrl1 = getResStr(R.string.accesslink);
		}

		new HttpPostTask(baseUrl1, params)
			.execute(new ServerCompletionTask() {

		@Override
		public void done(int result, String data) {
		}
		});

	}


	@Override
	public void onResume()
	{
		super.onResume();

		SharedPreferences pref = getSharedPreferences("AccessData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// The counters advance at most once per setFromCustomerTab call, because the flag is
		// committed back to false before a later resume could see it.
		if ( pref.getBoolean("bFromCustomerTab", false) == true ) {
			opAfterWebShown();
			this.bFromCustomerTab = false;

			// Note : Persistent Save again
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("bFromCustomerTab", this.bFromCustomerTab);
			editor.commit();
		}


		// Note : Badge Value Clear Only
		try {
			ShortcutBadger.applyCountOrThrow(this, 0);
		} catch (ShortcutBadgeException e) {
			// If running on a device that does not support badges, this will throw an exception.
		}

	}


	public void countNewsClicked()
	{
		Random rand = new Random();

		// nextInt(2) is 0 or 1, so each new cycle length is 3 or 4.
		int random = rand.nextInt(2) + 3;

		// Note : click counter, reset to a new random value when it reaches 0
		SharedPreferences pref = getSharedPreferences("ClickNewsData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// With no stored value the count starts from the random length, for example 4 becomes 3
		// and is stored. A stored 1 drops to 0, which is never saved; it restarts at a fresh 3 or
		// 4 instead.
		int count = pref.getInt("clickCnt", random);
		count--;

		if ( 0 == count) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("clickCnt", random);
			editor.commit();
		}
		else {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("clickCnt", count);
			editor.commit();
		}

	}


	public void opAfterWebShown()
	{
		this.countNewsClicked();

		SharedPreferences pref = getSharedPreferences("AccessData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// A stored 28 becomes 29, which resets the count to 0, logs rate_dialog and asks AppRate
		// for its dialog, so that request happens on every 29th call. The reset also makes
		// canShowAd and canShowSelfAd return false until the count rises again.
		int count = pref.getInt("backCnt", 0);
		count++;

		if ( count >= 29) {
			count = 0;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("backCnt", count);
			editor.commit();

			// - rate_dialog - dialog show event
			Bundle bndl = new Bundle();
			bndl.putString("item_name", "AppRate");
			mFirebaseAnalytics.logEvent("rate_dialog", bndl);

        	AppRate.showRateDialogIfMeetsConditions(this);
		}
		else {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("backCnt", count);
			editor.commit();
		}

	}


	public Boolean isHaveAds()
	{
		Boolean ret = false;
		return ret;
	}


	public Boolean canShowSelfAd()
	{
		SharedPreferences pref = getSharedPreferences("AccessData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		int count = pref.getInt("backCnt", 0);

		Boolean ret = false;

		// The stored backCnt stays between 0 and 28, so the self ad is allowed for values 3
		// through 28.
		if ( count > 2) {	// over 3 times
			ret = true;
		}

		return ret;
	}


	public Boolean isHaveOrderAds()
	{
		Boolean ret = false;
		return ret;
	}

	public Boolean canShowOrderAd()
	{
		Boolean ret = false;
		return ret;
	}


	public Boolean canShowAd()
	{
		Boolean ret = false;

		SharedPreferences pref = getSharedPreferences("AccessData", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		int count = pref.getInt("backCnt", 0);

		// Only backCnt 0, before the first view or right after the 29th view resets it, returns
		// false.
		if ( 0 < count) {	// over more 1 times
			ret = true;
		}

		return ret;
	}


	public void addFacebookLog(String label)
	{
	}

	public void facebook_null()
	{
		mFirebaseAnalytics.logEvent("Null_FacebookAd", null);
	}

	public void payedAdClick()
	{
		mFirebaseAnalytics.logEvent("PayedAdClick", null);
	}


	public void addOrderAd(JSONObject objOrder)
	{
	}

	public void addAd(JSONObject objOrder)
	{
	}

	public void clearAds()
	{
	}

	public void clearOrderAds()
	{
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );
    }



}
