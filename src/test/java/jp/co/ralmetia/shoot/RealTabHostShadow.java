package jp.co.ralmetia.shoot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own TabHost shadow, whose addTab never reaches the TabWidget, so that the
 * real TabHost code builds BaseActivity's tabs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
