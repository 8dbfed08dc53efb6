/*
 * Exercises the video tab of BaseActivity. setUp switches the tab host to tab 1 and waits until
 * its first page shows two videos. page finds each video page in VideoPageFragment's child manager
 * and returns null while that fragment is not yet added. Tests cover the four pages' lists, the
 * reload when the selected tab is touched again, how taps are counted and opened, and that load
 * failures show the generic error and free the page for the next load.
 */
package jp.co.ralmetia.shoot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TabWidget;

import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
	private NewsServer server;
	private ActivityController<BaseActivity> controller;
	private BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		controller = AppRunner.launch(BaseActivity.class, null);
		activity = controller.get();
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitForTitles(0, asList("動画1", "動画2"));
	}

	@After
	public void tearDown() {
		// The failure test stops the server itself and nulls this field.
		if (server != null) {
			server.stop();
		}
	}

	private VideoFragment page(int position) {
		VideoPageFragment videos = (VideoPageFragment) activity.getSupportFragmentManager().findFragmentByTag("video");
		// A null from either lookup only makes the caller's wait poll again.
		return videos == null ? null : AppRunner.page(videos.getChildFragmentManager(), R.id.video_main_viewpager, position);
	}

	private void waitForTitles(final int position, final List<String> titles) throws InterruptedException {
		AppRunner.waitFor("page " + position + " showing " + titles,
				() -> page(position) != null && AppRunner.titles(page(position).gridView).equals(titles));
	}

	@Test
	public void videoTabShowsTheVideoPagesAndReloadsWhenTouchedAgain() throws Exception {
		assertEquals(asList("動画1 | 動画局 | 2026/12/01", "動画2 | つぶやき | 2026/12/09"), AppRunner.rows(page(0).gridView));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.video_main_viewpager);
		List<List<String>> lists = asList(asList("動画2", "動画1"), asList("動画2"), asList("動画1", "動画2"));
		for (int i = 1; i <= 3; i++) {
			pager.setCurrentItem(i, false);
			waitForTitles(i, lists.get(i - 1));
		}
		assertEquals("月間", pager.getAdapter().getPageTitle(3));

		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		long now = SystemClock.uptimeMillis();
		// Touching the selected video tab reloads the page in view, page 3 after the loop above,
		// so page 3 is the one in load.
		tabs.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(page(3).inLoad);
	}

	@Test
	public void tappingAVideoCountsItAndOpensItInAPageOrACustomTab() throws Exception {
		VideoFragment hot = page(0);
		// Row 0 is 動画1 and opens in WebActivity; row 1 opens with an ACTION_VIEW intent instead.
		hot.gridView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://news.shoot.example/shoot/v1.html", intent.getStringExtra("url"));
		assertTrue(AppRunner.logged("event click_video_evt news_id=v1"));

		hot.gridView.performItemClick(null, 1, 1);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://twitter.com2/status/2", intent.getDataString());
		// both taps reached video_accesslink; Hot orders by those counts
		hot.gridView.performItemClick(null, 1, 1);
		AppRunner.waitFor("v2 counted twice", () -> {
			hot.reloadVideo();
			return AppRunner.titles(hot.gridView).get(0).equals("動画2");
		});
	}

	@Test
	public void loadFailuresShowTheGenericErrorAndClosingItAllowsTheNextLoad() throws Exception {
		VideoFragment hot = page(0);
		// Page 1 must finish its first load before the server is stopped, so that no failure of
		// its own raises a dialog during the checks below.
		AppRunner.waitFor("page 1 loaded", () -> page(1) != null && !page(1).inLoad);
		server.stop();
		server = null;
		// "ok" without a list, then a reply that is not JSON
		for (String body : asList("{\"status\":\"ok\"}", "<html></html>")) {
			// Each body is served with 200 on both ports for one reload. Either reply, JSON
			// without a list or not JSON at all, gives the generic error.
			try (AutoCloseable plain = AppRunner.answering(body)) {
				hot.reloadVideo();
				AppRunner.waitFor("a dialog", () -> AppRunner.shownDialog() != null);
				AlertDialog dialog = (AlertDialog) AppRunner.shownDialog();
				assertEquals(activity.getResStr(R.string.notice_server_request_error), shadowOf(dialog).getMessage());
				// The spinner is gone by the time the dialog is up.
				assertNull(hot.progress_);
				// closed with the back key
				dialog.onBackPressed();
				AppRunner.waitFor("the next load allowed", () -> !hot.inLoad);
			}
		}
		// a request that fails once the screen is gone shows nothing, and does not crash
		hot.reloadVideo();
		// The screen is destroyed while the reload's request may still be out with nothing
		// answering. waitForRequests then waits past that failure, and the test passes if nothing
		// crashes.
		controller.pause().stop().destroy();
		AppRunner.waitForRequests("https://news.shoot.example/shoot/hot");
	}
}
