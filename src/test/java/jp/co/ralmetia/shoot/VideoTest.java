package jp.co.ralmetia.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Test
	public void parsesAnEntryAndStopsAtAMissingKey() throws Exception {
		Video entry = new Video(new JSONObject("{\"id\":\"7\",\"title\":\"題\",\"link\":\"http://news.example/a\","
				+ "\"pubdate\":\"20261201\",\"media\":\"ウォール街\",\"imageurl\":\"http://news.example/i.png\"}"));
		assertEquals("7", entry.id);
		assertEquals("http://news.example/a", entry.link);
		assertEquals("2026/12/01", entry.pubDay);
		assertEquals("ウォール・ストリート・ジャーナル", entry.media);
		assertEquals("http://news.example/i.png", entry.link_image);
		assertFalse(entry.isAd());
		assertEquals(Video.TYPE_NEWS, entry.type);

		Video partial = new Video(new JSONObject("{\"id\":\"8\",\"title\":\"題\",\"link\":\"http://news.example/b\",\"pubdate\":\"\"}"));
		assertEquals("http://news.example/b", partial.link);
		assertNull(partial.pubDay);
		assertFalse(partial.isAd());
		partial.setBeBigAd();
		assertEquals(Video.TYPE_NEWS, partial.type);
	}

	@Test
	public void adEntriesTakeTheAdTypesAndNewsEntriesKeepTheirs() throws Exception {
		Video ad = new Video(null);
		assertTrue(ad.isAd());
		assertTrue(ad.isFacebookAd());
		assertEquals("広告", ad.media);
		ad.setBeBigAd();
		assertTrue(ad.isBigAd() && ad.isFacebookBigAd());
		ad.setBeSmallAd();
		assertEquals(Video.TYPE_SMALL, ad.type);
		ad.requestAd();
		Object request = ad.adRequest;
		ad.requestAd();
		assertSame(request, ad.adRequest);

		Video news = new Video(new JSONObject("{\"id\":\"1\",\"title\":\"t\",\"link\":\"l\",\"pubdate\":\"20261201\",\"media\":\"m\",\"imageurl\":\"\"}"));
		news.setBeBigAd();
		news.setBeFacebookAd();
		assertEquals(Video.TYPE_NEWS, news.type);
		news.setBeMobuAd("広告タイトル", "i", "http://news.example/ad");
		assertTrue(news.isMobuAd() && news.isAd());
		assertEquals(Video.TYPE_MOBU, news.type);
		assertEquals("広告タイトル", news.title);
	}
}
