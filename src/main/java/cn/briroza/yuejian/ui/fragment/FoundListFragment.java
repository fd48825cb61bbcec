/*
 * Shows a paged list of Meet items in an XRecyclerView and opens the publish screen when the
 * floating button is tapped. mPageId records the page to fetch. Pull-to-refresh resets it to 1 and
 * load-more increments it, and both then call loadData. The callback from loadData writes into the
 * mDatas list, which the adapter also holds, and then notifies the adapter.
 */
package cn.briroza.yuejian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicFragment;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.adapter.FoundListAdapter;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meet.MeetList;
import cn.briroza.yuejian.ui.PushlishYueActivity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Child Fragment
 */
public class FoundListFragment extends BasicFragment implements XRecyclerView.LoadingListener, View.OnClickListener {

    private static final String ARGS_PAGE = "ARGS_PAGE";
    private FoundListAdapter mAdapter;
    private List<Meet> mDatas = new ArrayList<>();
    private XRecyclerView mRecyclerView;
    private FloatingActionButton mFloatingButton;
    /**
     * Pages start at 1, and a successful load of page 1 is the only case that clears the list.
     */
    private int mPageId = 1;

    public static FoundListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        FoundListFragment fragment = new FoundListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_found_recyclerview, container, false);
        initView();
        return mContentView;
    }

    @Override
    protected void initView() {
        mRecyclerView = (XRecyclerView) mContentView.findViewById(R.id.recyclerview);
        mFloatingButton = (FloatingActionButton) mContentView.findViewById(R.id.floatingActionButton);
        mAdapter = new FoundListAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);
        mFloatingButton.setOnClickListener(this);
        // The first page is requested as soon as the view is built, so the list fills without a
        // pull gesture.
        onRefresh();
    }

    /**
     * The same callback serves refresh and load more. On a non-"success" status the list is left
     * as it was, but both spinners are still stopped, and a failed load more steps the page back.
     */
    public void loadData() {
        // The page is captured at call time. The callback then compares it with the current
        // mPageId: if the user loads page 3 and it fails, mPageId returns to 2, but if a refresh
        // has reset mPageId to 1 in the meantime, it stays at 1.
        final int pageId = mPageId;
        MeetService.getInstance().list(pageId, new BasicLogic.VolleyListener<MeetList>() {
            @Override
            public void onVolleyListener(MeetList meetList, String status) {
                if ("success".equals(status)) {
                    if (pageId == 1) {
                        mDatas.clear();
                    }
                    // Later pages are appended to the same list instance the adapter holds, so
                    // notifyDataSetChanged shows them.
                    mDatas.addAll(meetList.getList());
                } else if (pageId > 1 && pageId == mPageId) {
                    mPageId = pageId - 1;
                }
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                startActivity(new Intent(getActivity(), PushlishYueActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPageId = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and a failed load steps it back in the
        // callback.
        ++mPageId;
        loadData();
    }
}
