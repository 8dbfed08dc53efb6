package jp.co.ralmetia.shoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import hotchemi.android.rate.AppRate;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Helpers for running the app under Robolectric: waiting on its background work and reading its screens. */
final class AppRunner {
	private AppRunner() {
	}

	/** The server stand-in with the tests' own data. */
	static NewsServer startServer() throws Exception {
		return new NewsServer(new File("src/test/data")).start();
	}

	/** In place of the server stand-in: both servers' ports answer every request with 200 and this body. */
	static AutoCloseable answering(String body) throws Exception {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		HttpServer[] servers = {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https};
		for (HttpServer server : servers) {
			server.createContext("/", exchange -> {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
		}
		return () -> {
			servers[0].stop(0);
			servers[1].stop(0);
		};
	}

	/** Waits for the answer to a request posted now, and so for the requests posted before it. */
	static void waitForRequests(String url) throws InterruptedException {
		final boolean[] done = {false};
		new HttpPostTask(url, new HashMap<String, String>()).execute((code, data) -> done[0] = true);
		waitFor("a request to " + url, () -> done[0]);
	}

	/**
	 * Starts the screen as a new process would: without the spinner, or the rate library's Context,
	 * that an earlier test left.
	 */
	static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) throws Exception {
		SAProgressDialog.sProgressDialog = null;
		Field rate = AppRate.class.getDeclaredField("singleton");
		rate.setAccessible(true);
		rate.set(null, null);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The page that a FragmentPagerAdapter made at this position of the pager. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(FragmentManager fm, int pagerId, int position) {
		return (T) fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
	}

	/** Each row that the grid's adapter makes, as "title | media | date". */
	static List<String> rows(GridView grid) {
		List<String> rows = new ArrayList<>();
		Adapter adapter = grid == null ? null : grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, grid);
			rows.add(text(row, R.id.title_text_view) + " | " + text(row, R.id.media_text_view) + " | "
					+ text(row, R.id.time_text_view));
		}
		return rows;
	}

	static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<>();
		for (String row : rows(grid)) {
			titles.add(row.substring(0, row.indexOf(" | ")));
		}
		return titles;
	}

	/** Whether the analytics stand-in logged this line. */
	static boolean logged(String line) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.equals(line)) {
				return true;
			}
		}
		return false;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The newest dialog on screen that is not a spinner, or null. */
	static Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && !(dialogs.get(i) instanceof android.app.ProgressDialog)) {
				return dialogs.get(i);
			}
		}
		return null;
	}
}
