package com.google.android.gms.ads.doubleclick;

/** Stand-in for an ad request of the Google Mobile Ads service, which is not served here: it carries nothing. */
public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
