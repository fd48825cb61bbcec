/*
 * Shows gifts in a list where at most one gift is marked as checked. mCheckedId holds the chosen
 * gift's id; binding shows the check mark only on the row whose gift id equals it. A row click
 * sets mCheckedId, redraws every row and posts a DataEvent with code 4 and the chosen id on the
 * default EventBus.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.logic.bean.gift.Gift;
import cn.briroza.yuejian.utils.VolleyUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftGiveAdapter extends RecyclerView.Adapter<GiftGiveAdapter.ItemViewHolder> {
    private List<Gift> mDatas = new ArrayList<Gift>();
    private Context mContext;
    /**
     * Starts at 0, so no row shows a check mark until a click, unless some gift has id 0. It is
     * public, so outside code may read or change the selection.
     */
    public int mCheckedId = 0;
    private long recuid;
    private String bizId;

    public GiftGiveAdapter(Context context, List<Gift> datas, long uid, String bizId) {
        this.mContext = context;
        mDatas = datas;
        this.recuid = uid;
        this.bizId = bizId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_give_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Gift gift = mDatas.get(position);
        // The text view named for the gift name shows the gift's price, concatenated with "" to
        // turn it into a string.
        holder.giftNameTv.setText("" + gift.getPrice());
        if (mCheckedId == gift.getGiftId()) {
            holder.giftCheckIv.setVisibility(View.VISIBLE);
        } else {
            holder.giftCheckIv.setVisibility(View.GONE);
        }
        // Both drawable arguments are 0, so no default image resource is supplied for the gift
        // icon.
        VolleyUtil.displayImage(mContext, gift.getIcon(), holder.giftIv, 0, 0);
        // The click handler reads this tag back to get the gift for the clicked row.
        holder.itemView.setTag(gift);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView giftIv;
        public TextView giftNameTv;
        public ImageView giftCheckIv;

        public ItemViewHolder(View view) {
            super(view);
            giftIv = (ImageView) view.findViewById(R.id.gift_iv);
            giftNameTv = (TextView) view.findViewById(R.id.gift_name_tx);
            giftCheckIv = (ImageView) view.findViewById(R.id.gift_check_iv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Gift gift = (Gift) v.getTag();
            mCheckedId = gift.getGiftId();
            // Redrawing all rows is needed so the previously checked row also hides its mark, not
            // just the clicked row shows one.
            notifyDataSetChanged();
            // Subscribers receive the new selection as event code 4 carrying the gift id.
            EventBus.getDefault().post(new DataEvent(4, mCheckedId));
        }
    }
}
