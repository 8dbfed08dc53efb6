/*
 * Checks VideoActivity's four-page video pager against the local news server: the page count, a
 * title, the first two pages' lists, a reload on selection and opening a row. setUp also creates
 * the Facebook init content provider as the system would at start, before any activity is
 * launched.
 */
package jp.co.ralmetia.shoot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.facebook.internal.FacebookInitProvider;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		// what the system does at start for the provider that the manifest declares
		Robolectric.setupContentProvider(FacebookInitProvider.class, "jp.co.ralmetia.shoot.FacebookInitProvider");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheFourVideoPagesAndOpensARow() throws Exception {
		VideoActivity activity = AppRunner.launch(VideoActivity.class, null).get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("週間", pager.getAdapter().getPageTitle(2));
		// Hot and Latest hold the same two videos in opposite orders, so the check fixes each
		// page's order.
		AppRunner.waitFor("both first pages", () -> {
			VideoFragment hot = AppRunner.page(activity.getSupportFragmentManager(), R.id.main_viewpager, 0);
			VideoFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.main_viewpager, 1);
			return hot != null && latest != null && AppRunner.titles(hot.gridView).equals(asList("動画1", "動画2"))
					&& AppRunner.titles(latest.gridView).equals(asList("動画2", "動画1"));
		});
		// Called once the pages are up; the test only needs it not to throw.
		activity.addFacebookLog("View_Latest_Tab");

		VideoFragment latest = AppRunner.page(activity.getSupportFragmentManager(), R.id.main_viewpager, 1);
		// Selecting the already created page 1 sets inLoad at once, and the wait ends when that
		// reload's answer has arrived.
		pager.setCurrentItem(1, false);
		assertTrue(latest.inLoad);
		AppRunner.waitFor("page 1 reloaded", () -> !latest.inLoad);

		// Row 1 of Latest is 動画1, whose url is v1.html.
		latest.gridView.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://news.shoot.example/shoot/v1.html", intent.getStringExtra("url"));
		assertFalse(activity.isFinishing());
	}
}
