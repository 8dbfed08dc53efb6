package jp.co.ralmetia.shoot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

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
		AppRunner.waitFor("both first pages", () -> {
			NewsFragment hot = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 0);
			NewsFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 1);
			return hot != null && latest != null && AppRunner.titles(hot.gridView).equals(NewsListTest.HOT)
					&& AppRunner.titles(latest.gridView).size() == 5;
		});

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());

		NewsFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.pager, 1);
		assertFalse(latest.inLoad);
		pager.setCurrentItem(1, false);
		assertTrue(latest.inLoad);
		AppRunner.waitFor("page 1 reloaded", () -> !latest.inLoad);
		assertEquals(asList("記事2", "記事4", "記事5", "記事1", "記事3"), AppRunner.titles(latest.gridView));

		latest.gridView.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.example/app/a2.html", intent.getStringExtra("url"));
		assertTrue(AppRunner.logged("event click_news_evt news_id=t2"));
	}
}
