/*
 * Shows a tab strip over a ViewPager fed by VideoFragmentPagerAdapter, and reloads the
 * VideoFragment on each page as it is selected. setFromCustomerTab logs a video click to both
 * analytics services and arms a flag. The next onResume then posts the video id to the server and
 * counts the return, asking AppRate for its rating dialog on every 29th one. The analytics objects
 * are created at the end of onCreate, so the logging methods depend on onCreate having run.
 */
package jp.co.ralmetia.shoot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity{
	private TabLayout mainTabLayout;
	private ViewPager viewPager;
	private DrawerLayout drawerLayout;
	private InterstitialAd mInterstitialAd;
	private boolean bReNewHot = false;
	private boolean bReNewNew = false;
	private boolean bReNewWeek = false;
	private boolean bReNewMonth = false;
	public boolean bFromCustomerTab = false;
	public String access_id = null;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AppEventsLogger logger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mainTabLayout = (TabLayout) findViewById(R.id.main_tab);
		// setViews uses viewPager and mainTabLayout, so it must follow the two findViewById calls.
		setViews();

		// With install days, launch times and remind interval all zero, AppRate's own thresholds
		// add no wait. When the dialog is offered is then set by the counter in opAfterWebShown.
		AppRate.with(this).setInstallDays(0)
	            .setLaunchTimes(0)
	            .setRemindInterval(0)
	            .setShowLaterButton(true)
	            .setDebug(false)
	            .setOnClickButtonListener(new OnClickButtonListener() {
	                @Override
	                public void onClickButton(int which) {

	                }
	            })
	            .setTitle(R.string.new_rate_dialog_title)
	            .setMessage(R.string.new_rate_dialog_message)
	            .setTextLater(R.string.new_rate_dialog_cancel)
	            .setTextNever(R.string.new_rate_dialog_no)
	            .setTextRateNow(R.string.new_rate_dialog_ok)
	            .monitor();
		// setFromCustomerTab uses both objects without a null check, so it needs onCreate to have
		// finished.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setUserProperty("key", "value");
		logger =AppEventsLogger.newLogger(this);
	}
	private void setViews()
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// tag that FragmentPagerAdapter gives its fragments
				String tagName = "android:switcher:" + R.id.main_viewpager + ":" + String.valueOf(arg0);
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagName);
				
				if (fragment instanceof VideoFragment == false) {
					return;
				}
				VideoFragment mainFragment = (VideoFragment) fragment;
				// A fragment whose view is not created, or already destroyed, is skipped, since
				// reloading needs its view.
				if (mainFragment == null || mainFragment.getView() == null) {
					return;
				}
				// The four tab types reload the same way; fragments of any other type are left as
				// they are.
				if (mainFragment.fragmentType == PageItem.TYPE_HOT) {
					mainFragment.reloadVideo();
				}else if ((mainFragment.fragmentType == PageItem.TYPE_NEW)) {
					mainFragment.reloadVideo();
				}else if ((mainFragment.fragmentType == PageItem.TYPE_WEEK)) {
					mainFragment.reloadVideo();
				}
				else if ((mainFragment.fragmentType == PageItem.TYPE_MONTH)) {
					mainFragment.reloadVideo();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {


			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		VideoFragmentPagerAdapter adapter = new VideoFragmentPagerAdapter(fragmentManager, this);
		viewPager.setAdapter(adapter);
		
		
		setDrawer();

		// setupWithViewPager builds its tabs from the adapter's pages and titles, so it has to run
		// after setAdapter.
		mainTabLayout.setupWithViewPager(viewPager);
	}
	
	private void setDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
	}

	/**
	 * Stores the id for the next onResume, which acts on it once.
	 */
	public void setFromCustomerTab (String access_id) {
		Bundle bundle = new Bundle();
		bundle.putString("video_id", access_id);
		mFirebaseAnalytics.logEvent(getResStr(R.string.click_video_evt), bundle);
		logger.logEvent(getResStr(R.string.click_video_evt));
		this.access_id = access_id;
		bFromCustomerTab = true;
	}
    /**
     * Posts a single field, "mid", to the URL held in the video_accesslink string. The callback
     * ignores the status and body, so a failed post goes unnoticed.
     */
    public void post_account (String id) {
    	Map<String, String> data = new HashMap<String, String>();
		data.put("mid", id);
		HttpPostTask task = new HttpPostTask(getResStr(R.string.video_accesslink), data);
		task.execute( new ServerCompletionTask() {
			@Override
			public void done(int statusCode, String result) {
			}
		} );
    }
	public String getResStr(int id){
		return getResources().getString(id);
	}
	@Override
	public void onResume() {
		super.onResume();
		bReNewHot = true;
		bReNewNew = true;
		bReNewWeek = true;
		bReNewMonth = true;
		// Acts once per setFromCustomerTab call; the flag is cleared right after.
		if (bFromCustomerTab) {
			post_account(access_id);
			opAfterWebShown();
			bFromCustomerTab = false;
		}
		
	}
	public void opAfterWebShown() 
	{
		// every 29th return from a video, offer the rating dialog
		SharedPreferences prefs = getSharedPreferences("AccessData", MODE_PRIVATE);
		// Example: a stored 28 becomes 29, so the count resets to 0 and the dialog is requested. A
		// stored 5 becomes 6 and is saved. commit writes synchronously before the method goes on.
		int cnt = prefs.getInt("backCnt", 0);
		cnt++;
		if (cnt >= 29){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("backCnt", 0);
			editor.commit();
			
			Bundle bundle = new Bundle();
			bundle.putString("item_name", "AppRate");
			mFirebaseAnalytics.logEvent("rate_dialog", bundle);
			// The count is already reset, so the dialog is asked for again only after another 29
			// returns, whether or not AppRate shows it now.
			AppRate.showRateDialogIfMeetsConditions(this);
		}
		else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("backCnt", cnt);
			editor.commit();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the result code is logged; requestCode and the returned intent are not read.
		switch (resultCode) {
		case RESULT_OK:
			Log.d("appdebug", "result ok");
			break;
		case RESULT_CANCELED:
			Log.d("appdebug", "esult canceled");
			break;
		default:
			Log.d("appdebug", "default");
			break;
		}
	}
	public void addFacebookLog(String eventname){
		// logger is still null until onCreate has run, and calls made before then are dropped.
		if (logger == null) {
			return;
		}
		logger.logEvent(eventname);
	}
	
}
