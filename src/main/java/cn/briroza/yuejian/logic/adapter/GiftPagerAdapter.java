/*
 * Splits a gift list into ViewPager pages of nine. The page count is the ceiling of size divided
 * by nine. Page n gets a new list of the gifts at indexes 9n through 9n+8, stopping at the end of
 * the list, and that list is handed to GiftListFragment.newInstance.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import cn.briroza.yuejian.logic.bean.gift.Gift;
import cn.briroza.yuejian.ui.fragment.GiftListFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private List<Gift> mGifts;

    public GiftPagerAdapter(FragmentManager fm, Context context, List<Gift> gifts) {
        super(fm);
        this.mContext = context;
        mGifts = gifts;
        Log.e("--", "mGifts:" + mGifts.size());
    }

    @Override
    public Fragment getItem(int position) {
        List<Gift> gifts = new ArrayList<Gift>();
        // Copies at most nine gifts. With 20 gifts, page 2 covers indexes 18 to 26, but the size
        // check stops it after 18 and 19.
        for (int i = position * 9; i < position * 9 + 9
                && i < mGifts.size(); i++) {
            gifts.add(mGifts.get(i));
        }
        Log.e("--", "getItem:" + mGifts.size() + "--" + gifts.size());
        return GiftListFragment.newInstance(gifts);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mGifts != null) {
            // Rounds up: 20 gifts give 20/9 = 2 plus 1 for the remainder, so 3 pages; 18 gifts
            // give exactly 2; an empty list gives 0.
            count = mGifts.size() / 9 + (mGifts.size() % 9 == 0 ? 0 : 1);
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is empty, so the pages are not labelled.
        return "";
    }
}
