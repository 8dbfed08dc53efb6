/*
 * Hosts a tabbed ViewPager of the four video lists, filled by VideoFragmentPagerAdapter through
 * the child fragment manager. When a page is selected, it finds that page's VideoFragment by the
 * pager's fragment tag and calls reloadVideo. For the new-list tab it also logs an event through
 * BaseActivity. sel remembers the selected position so showAgain can reload that page later.
 */
package jp.co.ralmetia.shoot;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VideoPageFragment extends Fragment {
    private static final String TAG = VideoPageFragment.class.getName();
    private ViewPager viewPager;
    private TabLayout mainTabLayout;
    private View view;
    private DrawerLayout drawerLayout;

    private boolean bReNewHot = false;
    private boolean bReNewNew = false;
    private boolean bReNewWeek = false;
    private boolean bReNewMonth = false;
    /**
     * Last position reported by onPageSelected; it stays 0 until the user changes page, so
     * showAgain targets the first tab by default.
     */
    private int sel = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        // Kept in a field so setViews can look up the drawer in it.
        view = inflater.inflate(R.layout.video_viewpager_fragment, container, false);
        viewPager = (ViewPager)view.findViewById(R.id.video_main_viewpager);
        mainTabLayout = (TabLayout) view.findViewById(R.id.video_main_tab);


        setViews();

        return view;
    }

    private void setViews() {
        // Pages live in the child manager, so the tag lookups below must use
        // getChildFragmentManager too.
        FragmentManager supportManager = getChildFragmentManager();

        // ページチェンジリスナ
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ページの状態が変わった場合
            public void onPageScrollStateChanged(int state) {
            }

            // 選択された場合
            public void onPageSelected(int position) {
                sel = position;
                // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and
                // the default item id is the position, so position 1 gives "android:switcher:" +
                // id + ":1". Only pages already created are found.
                String fragmentName = "android:switcher:" + R.id.video_main_viewpager + ":" + String.valueOf(position);
                Fragment savedFragment = getChildFragmentManager().findFragmentByTag(fragmentName);
                if (savedFragment != null && savedFragment instanceof VideoFragment) {
                    VideoFragment vFrag = (VideoFragment)savedFragment;
                    // Pages whose view has not been created yet are skipped.
                    if ( vFrag != null && vFrag.getView() != null )
                    {
                        // All four tab types reload; only the new-list tab also logs the view
                        // event.
                        if ( vFrag.fragmentType == PageItem.TYPE_HOT) {
                            vFrag.reloadVideo();

                        } else if ( vFrag.fragmentType == PageItem.TYPE_NEW) {
                            // 最新をみたログをFaceBookに登録
                            BaseActivity bAct = (BaseActivity)getActivity();
                            // Requires the host activity to be a BaseActivity.
                            bAct.addFacebookLog("View_Latest_Tab");

                            vFrag.reloadVideo();

                        } else if ( vFrag.fragmentType == PageItem.TYPE_WEEK) {
                            vFrag.reloadVideo();
                        } else if ( vFrag.fragmentType == PageItem.TYPE_MONTH) {
                            vFrag.reloadVideo();
                        }
                    }

                }
            }

            // スクロールされた場合
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // オフセットはポジションのパルセンテージ, たとえば/ポジション:0, 100 % スワイプ 左です -> オフセット = 0.0 , offsetPixel = 0
            }
        });

        // The adapter reads the tab titles through this context in its constructor.
        VideoFragmentPagerAdapter adapter = new VideoFragmentPagerAdapter(supportManager, getContext());
        // The adapter must be set before setupWithViewPager below, which builds the tabs from
        // getPageTitle.
        viewPager.setAdapter(adapter);

        // Looked up in this fragment's own view; findViewById returns null if the layout has no
        // such id.
        drawerLayout = (DrawerLayout)view.findViewById(R.id.main_drawer);

        // ビューページャーとタブレイアウトの紐づけ
        mainTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Unlike onPageSelected, this does not check getView; reloadVideo still skips the fetch while
     * one is open.
     */
    public void showAgain()
    {
        String fragmentName = "android:switcher:" + R.id.video_main_viewpager + ":" + String.valueOf(sel);
        Fragment savedFragment = getChildFragmentManager().findFragmentByTag(fragmentName);
        if (savedFragment != null && savedFragment instanceof VideoFragment)
        {
            VideoFragment vFrag = (VideoFragment)savedFragment;
            vFrag.reloadVideo();
        }

    }

}
