/*
 * Supplies the ViewPager's pages from a list of PageItem entries filled through addItem. Each
 * position gets a new NewsFragment whose arguments carry that item's fragmentType, and the page
 * title comes from the same item. getItemPosition and destroyItem together make the pager rebuild
 * pages from getItem rather than reuse old fragments, and destroyAllItem runs destroyItem over
 * every position.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<PageItem> mList = new ArrayList <PageItem>();
	private Context _context;
	
    public TopFragmentPagerAdapter (FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
    	// Positions outside 0 to getCount() - 1 make the list throw.
    	PageItem page = mList.get(position);
    	NewsFragment	fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("type", page.fragmentType);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	PageItem page = mList.get(position);
    	return page.title;
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    public void addItem(PageItem item) {
    	mList.add(item);
    }
    public void destroyAllItem(ViewPager pager) {
		// instantiateItem returns the fragment held for that position, or builds one through
		// getItem, so each position yields an object destroyItem can remove. An exception at one
		// position is dropped and the loop moves on to the next.
		for (int i = 0; i<getCount(); i++) {
			try {
				Object obj = instantiateItem(pager, i);
				if (obj != null) {
					destroyItem(pager, i, obj);
				}
			} catch (Exception e) {
			}
		}
	}
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// The base class only detaches the fragment. Removing it as well, at once, means a later
    	// instantiateItem builds a new one through getItem instead of reattaching the old one.
    	super.destroyItem(container, position, object);
    	if (position > getCount()) {
    		return;
    	}
		Fragment fragment = (Fragment)object;
		FragmentManager fmgr = fragment.getFragmentManager();
		// A page that destroyAllItem has removed already has no manager.
		if (fmgr == null) {
			return;
		}
		FragmentTransaction trs = fmgr.beginTransaction();
		trs.remove(fragment);
		trs.commitNow();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // destroy and re-create them all, picking up items added since.
        return POSITION_NONE;
    }
}
