/*
 * Drives BaseActivity under Robolectric against the local news server started in setUp, checking
 * its bottom tabs, the counters it keeps in SharedPreferences, and the rate dialog. Each test
 * begins with a fresh launch through AppRunner.launch. openAndReturn flags a custom-tab visit,
 * then pauses and resumes the controller, which counts as one return from a page. The preference
 * files android_rate_pref_file, AccessData and ClickNewsData are read directly to see what the
 * activity counted.
 */
package jp.co.ralmetia.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;


import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private NewsServer server;
	private ActivityController<BaseActivity> controller;
	private BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		controller = AppRunner.launch(BaseActivity.class, null);
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A tap that opens a page, then the return from it. */
	private void openAndReturn() {
		// Without this flag a resume is not counted, as the bare pause and resume in
		// eachReturnFromAPageCountsOnce shows by leaving backCnt at 1.
		activity.setFromCustomerTab("t1", true);
		controller.pause().resume();
	}

	@Test
	public void launchShowsTwoTabsAndTheVideoBadgeUntilVideoIsOpened() throws Exception {
		TabWidget tabs = ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("ホーム", AppRunner.text(tabs.getChildTabViewAt(0), R.id.titleTab));
		assertEquals("動画", AppRunner.text(tabs.getChildTabViewAt(1), R.id.titleTab));
		for (int i = 0; i < 2; i++) {
			assertNotNull(((ImageView) tabs.getChildTabViewAt(i).findViewById(R.id.iconTab)).getDrawable());
		}
		View badge = tabs.getChildTabViewAt(1).findViewById(R.id.badgeTab);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The rate library keeps the launch count in its own preference file, and the second
		// launch below raises it to 2.
		assertEquals(1, prefs("android_rate_pref_file").getInt("android_rate_launch_times", 0));

		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertTrue(AppRunner.logged("event Tap_Video_tab"));

		// A new launch over the same preferences keeps the badge hidden, so opening the video tab
		// is remembered beyond one activity instance.
		BaseActivity again = AppRunner.launch(BaseActivity.class, null).get();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.badgeTab).getVisibility());
		assertEquals(2, prefs("android_rate_pref_file").getInt("android_rate_launch_times", 0));
	}

	@Test
	public void eachReturnFromAPageCountsOnce() {
		// No ad is allowed before any return. One return is enough for canShowAd, but
		// canShowSelfAd needs three.
		assertFalse(activity.canShowAd());
		openAndReturn();
		assertEquals(1, prefs("AccessData").getInt("backCnt", 0));
		assertTrue(activity.canShowAd());
		assertFalse(activity.canShowSelfAd());
		controller.pause().resume();
		assertEquals(1, prefs("AccessData").getInt("backCnt", 0));
		openAndReturn();
		openAndReturn();
		assertTrue(activity.canShowSelfAd());

		// clickCnt counts down from 3 or 4 and starts again at 3 or 4 instead of reaching 0
		int previous = prefs("ClickNewsData").getInt("clickCnt", 0);
		// The count read before the loop must already be set by the earlier returns, since a
		// default of 0 would demand -1 next. Eight returns wrap at least twice; from 4 the values
		// run 3, 2, 1, then 3 or 4.
		for (int i = 0; i < 8; i++) {
			openAndReturn();
			int count = prefs("ClickNewsData").getInt("clickCnt", 0);
			assertTrue(previous + " -> " + count, previous == 1 ? count == 3 || count == 4 : count == previous - 1);
			previous = count;
		}
	}

	private AlertDialog the29thReturn() {
		// Seeding backCnt at 28 makes the next return the 29th, which logs the rate event, resets
		// the counter to 0 and offers the dialog.
		prefs("AccessData").edit().putInt("backCnt", 28).commit();
		openAndReturn();
		assertEquals(0, prefs("AccessData").getInt("backCnt", -1));
		assertTrue(AppRunner.logged("event rate_dialog item_name=AppRate"));
		// Returns null when no dialog is shown, which the last step of the rate test relies on.
		return (AlertDialog) AppRunner.shownDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper lets work posted by the click, such as closing the dialog or
		// starting the store page, finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void the29thReturnShowsTheRateDialogUntilRated() {
		AlertDialog dialog = the29thReturn();
		assertEquals("アプリを評価", shadowOf(dialog).getTitle());
		assertEquals(activity.getResStr(R.string.new_rate_dialog_message), shadowOf(dialog).getMessage());
		assertEquals("今すぐ評価", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("あとで", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("評価しない", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		// "Later" closes the dialog without stopping it from appearing on the next 29th return.
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertNull(AppRunner.shownDialog());
		dialog = the29thReturn();
		// "Rate now" opens this package's store listing with an ACTION_VIEW intent.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=jp.co.ralmetia.shoot"));

		// After rating, the 29th return still resets the counter and logs the event, but no dialog
		// appears.
		assertNull(the29thReturn());
	}
}
