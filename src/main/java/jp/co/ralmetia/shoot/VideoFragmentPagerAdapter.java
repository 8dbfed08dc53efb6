/*
 * Defines the four pager tabs (hot, new, weekly, monthly) in that order, each with a title taken
 * from string resources. For each position it creates a VideoFragment whose "type" argument is
 * that tab's fragmentType. The position order decides the tab order that VideoPageFragment shows.
 */
package jp.co.ralmetia.shoot;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class VideoFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PageItem> mList;
    /**
     * Used only to read string resources; the constructor assigns it before any getResStr call
     * because building the page list already needs it.
     */
    private Context oya;

    public VideoFragmentPagerAdapter(FragmentManager fm, Context oya) {
        super(fm);
        this.oya = oya;

        mList = new ArrayList<>();

        PageItem newItem = new PageItem();

        newItem.title = getResStr(R.string.title_hot);
        newItem.fragmentKind = PageItem.GRID;
        newItem.fragmentType = PageItem.TYPE_HOT;

        mList.add(newItem);

        newItem = new PageItem();

        newItem.title = getResStr(R.string.title_new);
        newItem.fragmentKind = PageItem.GRID;
        newItem.fragmentType = PageItem.TYPE_NEW;

        mList.add(newItem);


        newItem = new PageItem();

        newItem.title = getResStr(R.string.title_weekly);
        newItem.fragmentKind = PageItem.GRID;
        newItem.fragmentType = PageItem.TYPE_WEEK;

        mList.add(newItem);




        newItem = new PageItem();

        newItem.title = getResStr(R.string.title_monthly);
        newItem.fragmentKind = PageItem.GRID;
        newItem.fragmentType = PageItem.TYPE_MONTH;

        mList.add(newItem);
    }

    /**
     * strings(R)の文字列を取得する
     * @param id
     * @return
     */
    public String getResStr( int id)
    {
        return  oya.getResources().getString(id);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the
        // position; after that the fragment is kept under a tag built from the position.
        PageItem newItem = mList.get(position);
        VideoFragment pFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("type", newItem.fragmentType);
        pFragment.setArguments(args);

        return pFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PageItem newItem = mList.get(position);
        return newItem.title ;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    // ページ追加
    public void addItem(PageItem item)
    {
        // getCount includes the new page, but this method does not call notifyDataSetChanged; the
        // caller must call it before the pager shows the page.
        mList.add(item);
    }


}
