/*
 * Shows the home tab as a ViewPager of NewsFragment pages with a TabLayout strip;
 * NewsFragmentPagerAdapter supplies the pages through the child fragment manager. Selecting a page
 * records its position in sel and reloads that page's news. showAgain, which BaseActivity calls
 * when the home tab is reselected or chosen, reloads the page at sel. Both look up pages by the
 * tag that FragmentPagerAdapter assigns, so a page that has not been created yet is skipped.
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

public class HomePageFragment extends Fragment {
    private static final String TAG = HomePageFragment.class.getName();

    private ViewPager viewPager;
    private TabLayout mainTabLayout;
    private DrawerLayout drawerLayout;
    private View view;

    private boolean bReNewHot = false;
    private boolean bReNewNew = false;
    private boolean bReNewWeek = false;
    private boolean bReNewMonth = false;

    /**
     * Position of the last selected page, read by showAgain. It stays 0 until the user changes
     * pages, so a reselect before then reloads the first page.
     */
    private int sel = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        view = inflater.inflate(R.layout.home_viewpager_fragment, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        mainTabLayout = (TabLayout) view.findViewById(R.id.main_tab);


        setViews();

        return view;
    }


    private void setViews() {
        // The pages are nested inside this fragment, so they live in the child fragment manager,
        // and every tag lookup below must use that same manager.
        final FragmentManager fm = getChildFragmentManager();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NewsFragment f;
                sel = position;

                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                String s = "android:switcher:" + R.id.main_viewpager + ":" + String.valueOf(position);
                Fragment fragment  = getChildFragmentManager().findFragmentByTag(s);
                if(fragment != null && fragment instanceof NewsFragment) {
                    f = (NewsFragment)fragment;

                    // A page whose view does not exist yet is not reloaded. Every type listed
                    // reloads; TYPE_NEW also logs View_Latest_Tab through the host, which must be
                    // a BaseActivity for the cast to succeed.
                    if (f != null && f.getView() != null) {
                        if ( f.fragmentType == PageItem.TYPE_HOT ) {
                            f.reloadNews();
                        } else if ( f.fragmentType == PageItem.TYPE_NEW ) {
                            ((BaseActivity)getActivity()).addFacebookLog("View_Latest_Tab");

                            f.reloadNews();
                        } else if ( f.fragmentType == PageItem.TYPE_WEEK ) {
                            f.reloadNews();

                        } else if ( f.fragmentType == PageItem.TYPE_MONTH ) {
                            f.reloadNews();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        NewsFragmentPagerAdapter tabPageAdapter = new NewsFragmentPagerAdapter(fm, getContext());
        viewPager.setAdapter(tabPageAdapter);


        drawerLayout = (DrawerLayout) view.findViewById(R.id.main_drawer);

        // Called after setAdapter so that TabLayout builds its tabs from the adapter's pages and
        // follows page changes.
        mainTabLayout.setupWithViewPager(viewPager);
    }



    //////////////////////////////////////////////////////
    // Tab reselect operation
    //////////////////////////////////////////////////////
    public void showAgain()
    {
        // Uses the same tag scheme as onPageSelected, so it reaches the page selected most
        // recently.
        String s = "android:switcher:" + R.id.main_viewpager + ":" + String.valueOf(sel);
		Fragment fragment  = getChildFragmentManager().findFragmentByTag(s);
        if(fragment != null && fragment instanceof NewsFragment) {
            ((NewsFragment)fragment).reloadNews();
        }
    }
}
