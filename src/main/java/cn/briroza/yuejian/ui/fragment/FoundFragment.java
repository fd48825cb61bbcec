/*
 * Hosts a ViewPager whose pages come from FoundPagerAdapter, which is built with the child
 * fragment manager so the page fragments are nested inside this fragment.
 */
package cn.briroza.yuejian.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicFragment;
import cn.briroza.yuejian.logic.adapter.FoundPagerAdapter;

/**
 * 发现
 */
public class FoundFragment extends BasicFragment {

    private ViewPager mViewPager;

    private TextView countTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_found, container, false);
        initView();
        return mContentView;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new FoundPagerAdapter(getChildFragmentManager(), getActivity()));
        // ViewPager keeps one page on each side of the current one alive, so a neighbouring page
        // is not rebuilt when the user swipes back to it.
        mViewPager.setOffscreenPageLimit(1);
    }
}
