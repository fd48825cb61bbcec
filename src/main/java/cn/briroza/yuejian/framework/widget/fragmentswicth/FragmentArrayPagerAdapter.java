package cn.briroza.yuejian.framework.widget.fragmentswicth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pager adapter backed by a list of fragments.
 *
 * @param <T> The type of Fragment held by the adapter
 */
public class FragmentArrayPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mItems = new ArrayList<T>();

    public FragmentArrayPagerAdapter(FragmentManager fm) {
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

    /**
     * Pages are keyed by their fragment rather than by position, so an inserted page gets its own
     * key and the pages after it move.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mItems.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mItems.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public void add(T fragment) {
        mItems.add(fragment);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> fragments) {
        mItems.addAll(fragments);
        notifyDataSetChanged();
    }

    public void addAll(T... fragments) {
        for (T fragment : fragments) {
            mItems.add(fragment);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void insert(T fragment, int index) {
        mItems.add(index, fragment);
        notifyDataSetChanged();
    }
}
