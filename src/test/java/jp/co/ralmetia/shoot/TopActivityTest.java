/*
 * Checks TopActivity, which holds the four news pages in its own pager. It covers the page titles,
 * that back leaves it open, reloading on selection, opening a row, and that swiping keeps a single
 * page-change listener. Pages are found in the activity's own FragmentManager through
 * AppRunner.page. Each test waits on the main looper for the server's data before asserting.
 */
package jp.co.ralmetia.shoot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheFourNewsPagesIgnoresBackAndOpensARow() throws Exception {
		TopActivity activity = AppRunner.launch(TopActivity.class, null).get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(asList("人気", "新着", "週間", "月間"), asList(pager.getAdapter().getPageTitle(0),
				pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2), pager.getAdapter().getPageTitle(3)));
		// Page 1 is created next to page 0, so both are waited for; page 1 only has to hold five
		// titles here, and its order is checked after the reload below.
		AppRunner.waitFor("both first pages", () -> {
			NewsFragment hot = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 0);
			NewsFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 1);
			return hot != null && latest != null && AppRunner.titles(hot.gridView).equals(NewsListTest.HOT)
					&& AppRunner.titles(latest.gridView).size() == 5;
		});

		// true means the activity consumed the back key, and it must not be finishing.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		NewsFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 1);
		// Already loaded once as page 0's neighbour, so it is idle until selecting it starts a
		// reload, which sets inLoad at once.
		assertFalse(latest.inLoad);
		pager.setCurrentItem(1, false);
		assertTrue(latest.inLoad);
		AppRunner.waitFor("page 1 reloaded", () -> !latest.inLoad);
		assertEquals(asList("記事2", "記事4", "記事5", "記事1", "記事3"), AppRunner.titles(latest.gridView));

		// Row 0 of page 1 is 記事2, so the intent carries a2's url and the event names t2.
		latest.gridView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.example/app/a2.html", intent.getStringExtra("url"));
		assertTrue(AppRunner.logged("event click_news_evt news_id=t2"));
	}

	@Test
	public void eachSwipeEndsOnTheNextPageWithItsListAndOneListener() throws Exception {
		TopActivity activity = AppRunner.launch(TopActivity.class, null).get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<List<String>> lists = asList(asList("記事2", "記事4", "記事5", "記事1", "記事3"), asList("記事2", "記事4"),
				asList("記事1", "記事2", "記事4", "記事5"));
		for (int page = 1; page <= 3; page++) {
			// a finger drawn from right to left across the pager
			long start = SystemClock.uptimeMillis();
			// Ten moves of width/15 each carry the finger two thirds of the pager's width to the
			// left, for example 300 px on a 450 px pager, over 100 ms of event time.
			int width = pager.getWidth();
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
			for (int step = 1; step <= 10; step++) {
				pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10,
						step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, width - 10 - step * width / 15, 100, 0));
			}
			// Idling three simulated seconds, with computeScroll after each, lets the pager finish
			// settling and set the new current item before the check.
			for (int i = 0; i < 3; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				pager.computeScroll();
			}
			final int position = page;
			AppRunner.waitFor("page " + page + " showing its list", () -> {
				NewsFragment shown = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, position);
				return pager.getCurrentItem() == position && shown != null
						&& AppRunner.titles(shown.gridView).equals(lists.get(position - 1));
			});
			// Reads ViewPager's private listener list by reflection; a size of exactly 1 after
			// each swipe shows that page changes do not add listeners.
			Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
			listeners.setAccessible(true);
			assertEquals(1, ((List<?>) listeners.get(pager)).size());
		}
	}
}
