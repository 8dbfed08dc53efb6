/*
 * Launches BaseActivity against a NewsServer fed from stubs/data and prints what its screen shows
 * instead of asserting. First it prints each bottom tab's title, with markers for an icon, the
 * selected tab and a visible badge, then the home pager's page titles from the TabLayout. Last it
 * waits for page 0 of the home pager to have rows and prints them. The server is stopped in
 * finally, so a timeout in waitFor still stops it.
 */
package jp.co.ralmetia.shoot;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;

import java.io.File;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): brings up the server stand-in with stubs/data,
 * launches BaseActivity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		NewsServer server = new NewsServer(new File("stubs/data")).start();
		try {
			BaseActivity activity = AppRunner.launch(BaseActivity.class, null).get();
			TabWidget tabs = ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				View tab = tabs.getChildTabViewAt(i);
				// A tab may have no badge view, hence the null check before its visibility is
				// read.
				View badge = tab.findViewById(R.id.badgeTab);
				boolean icon = ((ImageView) tab.findViewById(R.id.iconTab)).getDrawable() != null;
				System.out.println("bottom tab " + i + ": " + AppRunner.text(tab, R.id.titleTab) + (icon ? " [icon]" : "")
						+ (tab.isSelected() ? " (selected)" : "")
						+ (badge != null && badge.getVisibility() == View.VISIBLE ? " [badge " + AppRunner.text(tab, R.id.badgeTab) + "]" : ""));
			}
			TabLayout pages = (TabLayout) activity.findViewById(R.id.main_tab);
			StringBuilder titles = new StringBuilder("Home pages:");
			for (int i = 0; i < pages.getTabCount(); i++) {
				titles.append(' ').append(pages.getTabAt(i).getText());
			}
			System.out.println(titles);
			HomePageFragment home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
			// Rows come from the server after launch, so the page is polled until its grid has at
			// least one.
			AppRunner.waitFor("the first page's rows", () -> {
				NewsFragment page = AppRunner.page(home.getChildFragmentManager(), R.id.main_viewpager, 0);
				return page != null && !AppRunner.rows(page.gridView).isEmpty();
			});
			NewsFragment first = AppRunner.page(home.getChildFragmentManager(), R.id.main_viewpager, 0);
			for (String row : AppRunner.rows(first.gridView)) {
				System.out.println("  " + row);
			}
		} finally {
			server.stop();
		}
	}
}
