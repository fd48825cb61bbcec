/*
 * Shows a titleless, paged gift picker and sends the chosen gift. loadData fills mGiftData, the
 * list shared with GiftPagerAdapter, and then notifies the adapter. The selected gift id arrives
 * as an EventBus DataEvent of type 4 and is stored in checkGiftId. The send button posts that id
 * through SendGiftService; on success the returned user replaces the application-wide logged-in
 * user, a type 3 event carries it to other subscribers, and the balance line is redrawn. A failure
 * offers a dialog leading to AliPayActivity, which the balance text also opens directly.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.widget.CirclePageIndicator;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.adapter.GiftPagerAdapter;
import cn.briroza.yuejian.logic.api.GiftService;
import cn.briroza.yuejian.logic.api.SendGiftService;
import cn.briroza.yuejian.logic.bean.gift.Gift;
import cn.briroza.yuejian.logic.bean.gift.GiftList;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiveGiftActivity extends BasicActivity {
    private GiftPagerAdapter giftPagerAdapter;
    private List<Gift> mGiftData = new ArrayList<>();
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private TextView scoreTv;
    private Button rechargeBtn;
    private TextView moneyTv;
    /**
     * 0 means no gift has been chosen; the send button refuses to send while it holds this value.
     */
    private int checkGiftId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gifts_popupwindow);
        initView();
        loadData();
        // Registration here is paired with unregister in onDestroy, so selection events are
        // received for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) this.findViewById(R.id.view_pager);
        // The adapter receives the same list object, so addAll in loadData followed by
        // notifyDataSetChanged is how the gift pages appear.
        giftPagerAdapter = new GiftPagerAdapter(getSupportFragmentManager(), this, mGiftData);
        mViewPager.setAdapter(giftPagerAdapter);
        scoreTv = (TextView) findViewById(R.id.score_tv);
        // Reads mLoginUser.getUser() at creation, so a logged-in user must already be set before
        // this screen opens.
        scoreTv.setText("余额:" + YueJianApplication.mLoginUser.getUser().getScore());
        rechargeBtn = (Button) findViewById(R.id.recharge_btn);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkGiftId == 0) {
                    Toast.makeText(GiveGiftActivity.this, "请选择礼物!", Toast.LENGTH_SHORT).show();
                } else {
                    SendGiftService.getInstance().send(checkGiftId, new BasicLogic.VolleyListener<UserBase>() {
                        @Override
                        public void onVolleyListener(UserBase userBase, String status) {
                            if ("success".equals(status)) {
                                // The event is posted before the local user is replaced;
                                // subscribers get the new UserBase directly from the event object.
                                EventBus.getDefault().post(new DataEvent(3, userBase));
                                YueJianApplication.mLoginUser.setUser(userBase);
                                scoreTv.setText("余额:" + YueJianApplication.mLoginUser.getUser().getScore());
                                Toast.makeText(GiveGiftActivity.this, "礼物已送出", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any status other than "success" leads to this recharge prompt;
                                // confirming opens payment, and cancelling only closes the dialog.
                                DialogUtil.showDialog(GiveGiftActivity.this, "您的余额不足，请去充值哦~", "确定", new BasicDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(BasicDialog dialog) {
                                        Intent intent = new Intent(GiveGiftActivity.this, AliPayActivity.class);
                                        intent.putExtra(Const.EXTRA.PAY_TYPE, 1);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                },  "取消", new BasicDialog.DialogOnClickListener() {
                                    @Override
                                    public void onClick(BasicDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        moneyTv = (TextView) findViewById(R.id.money_tv);
        moneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiveGiftActivity.this, AliPayActivity.class);
                intent.putExtra(Const.EXTRA.PAY_TYPE, 1);
                startActivity(intent);
            }
        });
        mIndicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Tapping ll_view closes the screen without sending anything.
        this.findViewById(R.id.ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        GiftService.getInstance().list(new BasicLogic.VolleyListener<GiftList>() {
            @Override
            public void onVolleyListener(GiftList giftList, String status) {
                if ("success".equals(status)) {
                    // On failure nothing is added, but the adapter is still notified and keeps
                    // showing the current list.
                    mGiftData.addAll(giftList.getData());
                }
                giftPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted DataEvent, and only type 4 is
     * handled. Its payload must be an Integer, or the cast throws ClassCastException; a null
     * payload throws NullPointerException on unboxing.
     */
    public void onEventMainThread(DataEvent event) {
        if (event.getType() == 4) {
            checkGiftId = (Integer) event.getObj();
        }
    }


}
