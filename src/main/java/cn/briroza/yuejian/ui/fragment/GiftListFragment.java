/*
 * Shows a list of Gift items in a RecyclerView through GiftGiveAdapter. newInstance stores the
 * gifts both in a field and in the arguments Bundle. When the system recreates the fragment with
 * an empty field, initView restores the list from the arguments before building the adapter.
 */
package cn.briroza.yuejian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicFragment;
import cn.briroza.yuejian.logic.adapter.GiftGiveAdapter;
import cn.briroza.yuejian.logic.bean.gift.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends BasicFragment {

    private RecyclerView mRecyclerView;
    private GiftGiveAdapter mGiftAdapter;
    /**
     * Holds whatever newInstance or setmGifts last assigned. A fragment that the system recreates
     * reads it back from its arguments.
     */
    private List<Gift> mGifts;

    public List<Gift> getmGifts() {
        return mGifts;
    }

    public void setmGifts(List<Gift> mGifts) {
        this.mGifts = mGifts;
    }

    /**
     * The gifts go into the field and, for a recreated fragment, into the arguments Bundle.
     */
    public static GiftListFragment newInstance(List<Gift> gifts) {

        GiftListFragment fragment = new GiftListFragment();
        fragment.setmGifts(gifts);
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the Bundle stores a Serializable, and
        // ArrayList is Serializable. This also means gifts must not be null, since the ArrayList
        // copy constructor throws on null.
        args.putSerializable("gifts", new ArrayList<Gift>(gifts));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_gift_list, container, false);
        initView();
        return mContentView;
    }

    @Override
    protected void initView() {
         mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        // The field is null only when the fragment was recreated without newInstance or setmGifts
        // having run, so the saved copy is used instead.
        if (mGifts == null) {
            mGifts = (List<Gift>) getArguments().getSerializable("gifts");
        }
        mGiftAdapter = new GiftGiveAdapter(getContext(),mGifts,1L,"");
        mRecyclerView.setAdapter(mGiftAdapter);


    }

}
