/*
 * Binds Meet records to RecyclerView cards. onBindViewHolder fills each card from the meet and its
 * user, and stores the meet both as the item view's tag and in the holder's meet field; the
 * holder's click handlers read these back. Tapping the heart count sends a collect request through
 * MeetService and, on a "success" status, updates the stored Meet and the heart icon and count in
 * place. Tapping the chat icon opens a RongIM private chat with the meet's user, and tapping the
 * card opens MeetDetailActivity for that meet's id.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.common.imageloader.GlideCircleTransform;
import cn.briroza.yuejian.framework.widget.CircleImageView;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meetcollect.MeetCollect;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.ui.MeetDetailActivity;
import cn.briroza.yuejian.utils.VolleyUtil;

import io.rong.imkit.RongIM;

import java.util.List;

public class FoundListAdapter extends RecyclerView.Adapter<FoundListAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so edits to the caller's list need a notify call before they show.
     */
    private List<Meet> mDatas;

    public FoundListAdapter(Context context, List<Meet> datas) {
        this.mContext = context;
        mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_yuejian, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Meet meet = mDatas.get(position);
        UserBase baseUser = meet.getUser();
        holder.nicknameTv.setText(baseUser.getNick());
        holder.ageTv.setText(String.valueOf(baseUser.getAge()));
        // Builds the one-line summary as time, then the fixed pick-up phrase only when isTake is
        // true, then the meet object. For time T and object O without pick-up, the result is
        // "时间:T,O".
        String meetInfo = "时间:" + meet.getMeetTime();
        if (meet.isTake()) {
            meetInfo += ",专车接你," + meet.getMeetObject();
        } else {
            meetInfo += "," + meet.getMeetObject();
        }
        holder.meetTv.setText(meetInfo);
        // onClick reads this tag back to choose which meet's detail screen to open.
        holder.itemView.setTag(meet);
        // A hidden VIP badge keeps its space (INVISIBLE), while a hidden auth badge collapses
        // (GONE).
        if (baseUser.isVip()) {
            holder.vipIv.setVisibility(View.VISIBLE);
        } else {
            holder.vipIv.setVisibility(View.INVISIBLE);
        }
        if (baseUser.isAuth()) {
            holder.isAuthIv.setVisibility(View.VISIBLE);
        } else {
            holder.isAuthIv.setVisibility(View.GONE);
        }

        holder.subtitleTv.setText(meet.getCategoryName());
        holder.subtitle2Tv.setText(meet.getPayMode());
        holder.titleTv.setText(meet.getTwoCategoryName());
        holder.locationTv.setText(meet.getPlace());
        // setCompoundDrawables draws a drawable using its own bounds, so setBounds must come first
        // or the heart icon has no size. The filled heart marks a collected meet.
        if (meet.isCollect()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_heart_my);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.parsieTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.parsieTv.setCompoundDrawables(drawable, null, null, null);
        }
        // The number beside the heart is the meet's follow count.
        holder.parsieTv.setText(String.valueOf(meet.getFollows()));
        VolleyUtil.displayImage(mContext, meet.getBackgroundImgUrl(), holder.bgIv, R.drawable.img_default, R.drawable.img_default);
        // The head picture is cropped to a circle by GlideCircleTransform, unlike the background
        // image above.
        VolleyUtil.displayImage(mContext, baseUser.getHeadPic(), holder.headIv, new GlideCircleTransform(mContext), R.drawable.img_default);
        // Reset on every bind so the heart and chat handlers act on the meet now shown, even after
        // the holder is recycled.
        holder.meet = meet;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameTv;
        public ImageView bgIv;
        public CircleImageView headIv;
        public TextView meetTv;
        public TextView vipIv;
        public ImageView chatIv;
        public TextView isAuthIv;
        public TextView ageTv;
        public TextView titleTv;
        public TextView subtitleTv;
        public TextView subtitle2Tv;
        public TextView locationTv;
        public TextView parsieTv;
        /**
         * Set by onBindViewHolder and read by the heart and chat click handlers when they fire.
         */
        public Meet meet;

        public ItemViewHolder(final View view) {
            super(view);
            nicknameTv = (TextView) view.findViewById(R.id.nickname_tx);
            bgIv = (ImageView) view.findViewById(R.id.bg_iv);
            headIv = (CircleImageView) view.findViewById(R.id.head_iv);
            meetTv = (TextView) view.findViewById(R.id.meet_tv);
            vipIv = (TextView) view.findViewById(R.id.vip_tx);
            chatIv = (ImageView) view.findViewById(R.id.chat_iv);
            isAuthIv = (TextView) view.findViewById(R.id.auth_tx);
            ageTv = (TextView) view.findViewById(R.id.age_tx);
            titleTv = (TextView) view.findViewById(R.id.title_tx);
            subtitleTv = (TextView) view.findViewById(R.id.subtitle_tx);
            subtitle2Tv = (TextView) view.findViewById(R.id.subtitle2_tx);
            locationTv = (TextView) view.findViewById(R.id.location_tx);
            parsieTv = (TextView) view.findViewById(R.id.parsie_tx);
            parsieTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles collection on the server; the response carries the new collected
                    // flag and the new follow count.
                    MeetService.getInstance().collect(meet.getMeetId(), new BasicLogic.VolleyListener<MeetCollect>() {
                        @Override
                        public void onVolleyListener(MeetCollect meetCollect, String msg) {
                            // Any status other than "success" leaves the Meet and the view
                            // unchanged.
                            if ("success".equals(meetCollect.getStatus())) {
                                // Writing the result back into the Meet makes a later rebind of
                                // this item show the same heart state and count.
                                meet.setCollect(meetCollect.isCollect());
                                meet.setFollows(meetCollect.getCount());
                                if (meetCollect.isCollect()) {
                                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_heart_my);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    parsieTv.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_heart);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    parsieTv.setCompoundDrawables(drawable, null, null, null);
                                }
                                parsieTv.setText(String.valueOf(meetCollect.getCount()));
                            }
                        }
                    });

                }
            });
            chatIv = (ImageView) view.findViewById(R.id.chat_iv);
            chatIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBase user = meet.getUser();
                    // The chat target is the user's uid as a string, and the title passed is the
                    // nick, "@", and the head picture URL joined together.
                    RongIM.getInstance().startPrivateChat(mContext, String.valueOf(user.getUid()), user.getNick() + "@" + user.getHeadPic());
                }
            });
            // A tap anywhere else on the card goes to onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The meet comes from the view tag, which onBindViewHolder sets alongside the holder's
            // meet field.
            Meet meet = (Meet) v.getTag();
            Intent intent = new Intent(mContext, MeetDetailActivity.class);
            // MeetDetailActivity gets the meet only through the "meetId" extra.
            intent.putExtra("meetId", meet.getMeetId());
            mContext.startActivity(intent);

        }
    }
}
