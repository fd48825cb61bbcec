/*
 * Supplies the three tabs of the found screen. Each page is a FoundListFragment created with its
 * position (0, 1 or 2), and the titles array sets both the page count and the tab labels.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.briroza.yuejian.ui.fragment.FoundListFragment;

public class FoundPagerAdapter extends FragmentPagerAdapter {
    /**
     * The array's order must match the positions passed to FoundListFragment.newInstance, because
     * index i labels page i.
     */
    private String[] titles = {"广场", "热门", "关注"};
    private Context mContext;

    public FoundPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return FoundListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
