/*
 * Shows a list of users as a RecyclerView of head pictures. Each row inflates list_item_focus, and
 * binding loads the user's head picture URL into the row's image through VolleyUtil, with
 * img_default given for both drawable arguments.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.utils.VolleyUtil;

import java.util.List;

public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list only appear after a
     * notify call on the adapter.
     */
    private final List<UserBase> mDatas;

    public FocusAdapter(Context context, List<UserBase> items) {
        this.mContext = context;
        mDatas = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and false leaves attaching the
        // row to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_focus, parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        UserBase user = mDatas.get(position);
        // The bound image is replaced on every bind, so a recycled holder never keeps the previous
        // user's picture.
        VolleyUtil.displayImage(mContext,user.getHeadPic(),holder.headIv,R.drawable.img_default,R.drawable.img_default);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder  {
        public final View mView;
        public ImageView headIv;

        public ItemViewHolder(View view) {
            super(view);
            setIsRecyclable(true);
            mView = view;
            headIv = (ImageView) mView.findViewById(R.id.head_iv);
        }

    }
}
