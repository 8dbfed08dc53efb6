/*
 * Pager adapter that builds four news tabs in its constructor (hot, new, weekly and monthly) and
 * makes a NewsFragment for each position. Each fragment gets its tab's type under "type" in the
 * arguments. Titles are read from the context's resources while the adapter is being built, so
 * that context must already be usable. addItem appends more tabs, and both the count and the
 * titles include them.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	/*************************************************/
	/** Private property **/
	/*************************************************/

	// ページアイテムのリスト
	private ArrayList<PageItem> mList;
	
	// リソース参照用にContextを持つ
	private Context oya;

	
	/*************************************************/
	/** Public method **/
	/*************************************************/
	public NewsFragmentPagerAdapter(FragmentManager fm, Context mainActivity) {
		super(fm);
		oya = mainActivity;

		// ページアイテムのリストを作成
		mList = new ArrayList<PageItem>();
		
		{
			// [Hot]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_hot);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_HOT;
			mList.add(pi);
		}
		{
			// [New]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_new);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_NEW;
			mList.add(pi);
		}
		{
			// [週間]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_weekly);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_WEEK;
			mList.add(pi);
		}
		{
			// [月間]
			PageItem pi = new PageItem();
			pi.title = getResStr(R.string.title_monthly);
			pi.fragmentKind = PageItem.GRID;
			pi.fragmentType = PageItem.TYPE_MONTH;
			mList.add(pi);
		}
	}

    /**
     * リソースから文字列を呼出
     */
	public String getResStr(int id) {
      return oya.getResources().getString(id);
    }

	@Override
	public Fragment getItem(int position) {
		PageItem pi = mList.get(position);
		// Only fragmentType reaches the fragment. The title and fragmentKind stay in this adapter.
		Fragment fragment = new NewsFragment();

		Bundle args = new Bundle();
		args.putInt("type", pi.fragmentType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).title;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * If this is called after the adapter is set on a pager, the pager sees the new count only
	 * after notifyDataSetChanged.
	 */
	public void addItem(PageItem pi) {
		mList.add(pi);
	}
}
