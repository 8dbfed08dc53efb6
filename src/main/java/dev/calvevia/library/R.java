package dev.calvevia.library;

public final class R {

	private R() {
	}

	public static final class attr {

		private attr() {
		}

		public static final int ariv_heightRatio = 2130968620;

		public static final int ariv_widthRatio = 2130968621;

	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] AspectRatioImageView = { 2130968620, 2130968621 };

		public static final int AspectRatioImageView_ariv_heightRatio = 0;

		public static final int AspectRatioImageView_ariv_widthRatio = 1;

	}

}
