/*
 * Main screen with a tab strip above a ViewPager of four news pages. makeFragment builds a new
 * pager adapter with the hot, new, weekly and monthly items and installs one page-change listener.
 * Selecting a page asks its NewsFragment to reload, and each time a swipe settles, updateFragment
 * clears the adapter's fragments and runs makeFragment again on the same page. The back key is
 * swallowed on this screen.
 */
package jp.co.ralmetia.shoot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;

public class TopActivity extends BaseActivity {
    private TopFragmentPagerAdapter _pagerAdapter;

	/*************************************************/
    /** (overwrite)Activity Life Cycle **/
    /*************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_top);

		PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.strip);
		strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Tab text and the indicator use the same colour. Titles of the other pages are drawn at
		// 30% opacity.
		strip.setTextColor(0xFF9ACD32);
		strip.setTextSpacing(0);
		strip.setNonPrimaryAlpha(0.3f);
		strip.setDrawFullUnderline(true);
		strip.setTabIndicatorColor(0xFF9ACD32);

		makeFragment();
	}

	/**
	 * Removes the adapter's fragments, then builds a new adapter and listener, on the same page.
	 */
	private void updateFragment(){
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The position is read before the old fragments are removed, so the rebuilt pager can
		// return to the same page.
		int current = pager.getCurrentItem();

		_pagerAdapter.destroyAllItem(pager);

		makeFragment();
		// Passing false skips the scroll animation, so the pager jumps back to the page at once.
		pager.setCurrentItem(current, false);
	}

    /*************************************************/
    /** Public method **/
    /*************************************************/
    /**
     * リソースから文字列を呼出
     */
	public String getResStr(int id) {
      return getResources().getString(id);
    }

	/*************************************************/
    /** Private method **/
    /*************************************************/
	private void makeFragment(){

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// A new adapter is made on each call and filled with the same four items that
		// NewsFragmentPagerAdapter builds for itself.
		_pagerAdapter = new TopFragmentPagerAdapter(getSupportFragmentManager());
		
		{
			// [Hot]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_hot);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_HOT;
			_pagerAdapter.addItem(pi);
		}
		{
			// [New]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_new);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_NEW;
			_pagerAdapter.addItem(pi);
		}
		{
			// [週間]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_weekly);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_WEEK;
			_pagerAdapter.addItem(pi);
		}
		{
			// [月間]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_monthly);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_MONTH;
			_pagerAdapter.addItem(pi);
		}

		pager.setAdapter(_pagerAdapter);
		
		// PageChangeEvent
		// makeFragment also runs from updateFragment, so the listener of the previous run is
		// dropped first.
		pager.clearOnPageChangeListeners();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Rebuilds the tag that FragmentPagerAdapter gives its fragments:
				// "android:switcher:", then the pager id, then the position. For page 2 the tag
				// ends in ":2".
				String tag = "android:switcher:" + R.id.pager + ":" + String.valueOf(position);
				Fragment list = getSupportFragmentManager().findFragmentByTag(tag);
				if(list != null){
					if(list instanceof NewsFragment){
						NewsFragment nf = (NewsFragment)list;
						// A fragment whose view does not exist yet is skipped, because its
						// onCreate has already started a load.
						if(nf != null && 
								nf.getView() != null){
							nf.reloadNews();
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Rebuilds the pages once a swipe has ended, not while it runs.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Runs after every settled swipe, so each change of page rebuilds the adapter
					// and all of its pages.
					updateFragment();
				}
			}
		});
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      // 戻るキーを無効化
      if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
        // Consuming the down press stops the back key from closing this screen. Other keys and the
        // key release are passed on as usual.
        return true;
      }
      return super.dispatchKeyEvent(event);
    }
}
