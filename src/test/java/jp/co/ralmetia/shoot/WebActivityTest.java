package jp.co.ralmetia.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	@Test
	public void loadsTheUrlWithJavaScriptAndASpinnerUntilLoaded() throws Exception {
		String url = "http://news.example/app/a1.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", "t1").putExtra("url", url);
		WebActivity activity = AppRunner.launch(WebActivity.class, intent).get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertTrue(spinner.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 51);
		assertFalse(spinner.isShowing());

		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		spinner = ShadowDialog.getLatestDialog();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(spinner.isShowing());
	}
}
