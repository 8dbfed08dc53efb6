/*
 * Exercises the home tab's news pages in BaseActivity against the local news server: the list each
 * pager page shows, reloads, error dialogs and taps on entries. setUp waits until page 0 shows
 * HOT, so every test starts with the first page loaded. Pages are found in the home fragment's
 * child FragmentManager through AppRunner.page, and waitForTitles polls the main looper until a
 * grid shows the expected titles. access posts to the accesslink URL that the app counts taps
 * with, so a test can raise an entry's count and watch Hot reorder.
 */
package jp.co.ralmetia.shoot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
	/**
	 * Hot's order while no access has been counted; TopActivityTest checks its own first page
	 * against it too.
	 */
	static final List<String> HOT = asList("記事1", "記事2", "記事3", "記事4", "記事5");

	private NewsServer server;
	private ActivityController<BaseActivity> controller;
	private BaseActivity activity;
	private HomePageFragment home;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		controller = AppRunner.launch(BaseActivity.class, null);
		activity = controller.get();
		home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
		waitForTitles(0, HOT);
	}

	@After
	public void tearDown() {
		// The load-failure test stops the server itself and nulls this field.
		if (server != null) {
			server.stop();
		}
	}

	private NewsFragment page(int position) {
		// Looks in the home fragment's child manager, because the pager lives inside that
		// fragment.
		return AppRunner.page(home.getChildFragmentManager(), R.id.main_viewpager, position);
	}

	private void waitForTitles(final int position, final List<String> titles) throws InterruptedException {
		AppRunner.waitFor("page " + position + " showing " + titles,
				() -> page(position) != null && AppRunner.titles(page(position).gridView).equals(titles));
	}

	/** Posts one access for the entry, through the app's HttpPostTask, and waits for the answer. */
	private void access(String id) throws InterruptedException {
		final boolean[] done = {false};
		new HttpPostTask(activity.getResStr(R.string.accesslink), Collections.singletonMap("mid", id))
				.execute((code, data) -> done[0] = code == 0);
		AppRunner.waitFor("access " + id, () -> done[0]);
	}

	@Test
	public void hotPageShowsTheServersEntriesAsRowsWithThumbnails() throws Exception {
		assertEquals(asList("記事1 | 東洋経済オンライン | 2026/11/20", "記事2 | ウォール・ストリート・ジャーナル | 2026/12/10",
				"記事3 | 日刊テスト | 2026/10/30", "記事4 | テスト通信 | 2026/12/07", "記事5 | （ | 2026/11/30"),
				AppRunner.rows(page(0).gridView));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals("人気", pager.getAdapter().getPageTitle(0));
		// Thumbnails arrive after the rows, so this polls until the first row's ImageView has a
		// drawable.
		AppRunner.waitFor("the first thumbnail", () -> page(0).gridView.getChildCount() > 0
				&& ((ImageView) page(0).gridView.getChildAt(0).findViewById(R.id.image_view)).getDrawable() != null);
	}

	@Test
	public void newWeeklyAndMonthlyShowTheirOwnLists() throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		List<List<String>> lists = asList(asList("記事2", "記事4", "記事5", "記事1", "記事3"),
				asList("記事2", "記事4"), asList("記事1", "記事2", "記事4", "記事5"));
		List<String> titles = asList("新着", "週間", "月間");
		for (int i = 1; i <= 3; i++) {
			pager.setCurrentItem(i, false);
			assertEquals(titles.get(i - 1), pager.getAdapter().getPageTitle(i));
			waitForTitles(i, lists.get(i - 1));
		}
	}

	@Test
	public void selectingThePageOrTouchingTheSelectedTabReloadsIt() throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		// One access for t5 moves 記事5 to the front on Hot's next load, and leaving page 0 and
		// selecting it again triggers that load.
		access("t5");
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, false);
		waitForTitles(0, asList("記事5", "記事1", "記事2", "記事3", "記事4"));

		// Two accesses put t4 ahead of t5's single one, so 記事4 leads after the tab reload.
		access("t4");
		access("t4");
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP on the home tab, which is already selected, reloads the page in view. The
		// spinner shows during the load and is gone once the new order is in.
		tabs.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForTitles(0, asList("記事4", "記事5", "記事1", "記事2", "記事3"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadFailuresShowADialogAndAllowTheNextLoad() throws Exception {
		NewsFragment hot = page(0);
		// a reply with status "error": the server's message, with OK
		hot.inLoad = true;
		// An empty parameter list sends no type, so the server answers with status error and its
		// own message.
		hot.exec_post(activity.getResStr(R.string.hotlink), new ArrayList<PostParaInfo>());
		assertDialogThenNextLoad(hot, "type が指定されていません", "OK");
		// another HTTP status, then no server at all: the generic error, with Close
		hot.inLoad = true;
		hot.exec_post("missing", null);
		assertDialogThenNextLoad(hot, activity.getResStr(R.string.notice_server_request_error), "閉じる");
		// With the field nulled, tearDown skips stop, and the reload below fails to connect.
		server.stop();
		server = null;
		hot.reloadNews();
		assertDialogThenNextLoad(hot, activity.getResStr(R.string.notice_server_request_error), "閉じる");
		// a reply that is not JSON, and "ok" without a list: the generic error too
		for (String body : asList("<html></html>", "{\"status\":\"ok\"}")) {
			// answering serves this body with 200 on ports 80 and 443 for the block, and closing
			// it stops both servers before the next body.
			try (AutoCloseable plain = AppRunner.answering(body)) {
				hot.reloadNews();
				assertDialogThenNextLoad(hot, activity.getResStr(R.string.notice_server_request_error), "閉じる");
			}
		}
		// closing the dialog with the back key allows the next load as well
		hot.reloadNews();
		AppRunner.waitFor("a dialog", () -> AppRunner.shownDialog() != null);
		// Closing with back rather than the button must clear inLoad as well.
		AppRunner.shownDialog().onBackPressed();
		AppRunner.waitFor("the next load allowed", () -> !hot.inLoad);
		// a request that fails once the screen is gone shows nothing, and does not crash
		hot.reloadNews();
		// The screen is destroyed while the reload's request is still out with nothing answering
		// it.
		controller.pause().stop().destroy();
		// Waits for a request posted after the reload, so that the reload's failure has had time
		// to reach the destroyed fragment; the test passes if nothing throws.
		AppRunner.waitForRequests("http://news.example/app/hot");
	}

	private void assertDialogThenNextLoad(NewsFragment page, String message, String button) throws Exception {
		AppRunner.waitFor("a dialog", () -> AppRunner.shownDialog() != null);
		AlertDialog dialog = (AlertDialog) AppRunner.shownDialog();
		assertEquals("確認", shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
		assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The spinner is dismissed and dropped before the dialog shows, while inLoad stays true as
		// long as the dialog is up.
		assertNull(page.progress_);
		assertTrue(page.inLoad);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor("the dialog to close", () -> AppRunner.shownDialog() == null);
		assertFalse(page.inLoad);
	}

	@Test
	public void tappingAnEntryCountsItAndOpensIt() throws Exception {
		NewsFragment hot = page(0);
		// Position 2 is the third row, 記事3 with id t3.
		hot.gridView.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("t3", intent.getStringExtra("id"));
		assertEquals("http://news.example/app/a3.html", intent.getStringExtra("url"));
		assertTrue(AppRunner.logged("event click_news_evt news_id=t3"));
		// the tapped entry is the one counted: Hot puts it first on a reload
		AppRunner.waitFor("t3 counted", () -> {
			hot.reloadNews();
			return AppRunner.titles(hot.gridView).get(0).equals("記事3");
		});

		// an entry without a link does nothing; a paid ad entry counts its click too
		Video noLink = new Video(new JSONObject("{\"id\":\"x\",\"title\":\"t\"}"));
		// Built from null, then filled by setBeMobuAd with a title, empty media and a link, so it
		// is handled as a paid ad entry.
		Video ad = new Video(null);
		ad.setBeMobuAd("広告の記事", "", "http://news.example/app/ad.html");
		hot.newsList.add(noLink);
		hot.newsList.add(ad);
		// Positions 5 and 6 address the two appended entries, after the five from the server.
		hot.gridView.performItemClick(null, 5, 5);
		// Null means the entry without a url started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		hot.gridView.performItemClick(null, 6, 6);
		assertTrue(AppRunner.logged("event PayedAdClick"));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}
}
