/*
 * FragmentStatePagerAdapter backed by a list of fragment instances: getItem returns the stored
 * fragment for a position instead of creating one, and the page count is the list size.
 */
package cn.briroza.yuejian.framework.widget.fragmentswicth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * FragmentArrayPagerAdapter 的保存状态版本：列表里的 Fragment 实例就是各页。
 *
 * @param <T> The type of Fragment held by the adapter
 */
public class FragmentStateArrayPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> mItems = new ArrayList<T>();

    public FragmentStateArrayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void addAll(Collection<T> fragments) {
        // Appends and notifies; nothing here removes fragments, so existing positions keep their
        // pages.
        mItems.addAll(fragments);
        notifyDataSetChanged();
    }
}
