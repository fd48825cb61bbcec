/*
 * Contract for a view that follows a ViewPager: it receives the pager's page-change callbacks and
 * can forward them to another listener.
 */
package cn.briroza.yuejian.framework.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
