/*
 * Shows one meet, whose id comes from the meetId intent extra (0 if absent), and lets the viewer
 * chat with its author, collect it, send a gift or report it. initView wires the views and then
 * requests the meet. A successful response fills the views and stores the author in user, which
 * every chat action reads. Clicks from the bottom buttons and from a lazily built popup menu all
 * arrive in onClick. Collect and report send requests keyed by meetId, then update the heart count
 * or show a toast.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.common.imageloader.GlideCircleTransform;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.widget.CircleImageView;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.api.TipoffService;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.bean.meetcollect.MeetCollect;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.DisplayUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.baoyz.actionsheet.ActionSheet;

import io.rong.imkit.RongIM;

public class MeetDetailActivity extends BasicActivity implements ActionSheet.ActionSheetListener {
  private PopupWindow mMorePop;
  public TextView  ageTv;
  public ImageView bgIv;
  public CircleImageView headIv;
  public TextView vipIv;
  public TextView isAuthIv;
  public TextView nicknameTv;
  public TextView meetTv;
  public TextView subtitleTv;
  public TextView subtitle2Tv;
  public TextView titleTv;
  public TextView locationTv;
  public TextView parsieTv;
  private TextView meetDescTv;
  private TextView meetRequireTv;
  public ImageView chatIv;

  private long meetId;
  private UserBase user;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meet_detail);
    initView();
  }

  @Override protected void initView() {
    setTitle("约会详情", true);
    meetId = getIntent().getLongExtra("meetId", 0);
    setRightBtn(R.drawable.icon_person_more, new View.OnClickListener() {
      @Override public void onClick(View v) {
        showMorePop();
      }
    });
    meetDescTv = (TextView) findViewById(R.id.meet_desc);
    meetRequireTv = (TextView) findViewById(R.id.meet_require);
    nicknameTv = (TextView) findViewById(R.id.nickname_tx);
    bgIv = (ImageView) findViewById(R.id.bg_iv);
    headIv = (CircleImageView) findViewById(R.id.head_iv);
    meetTv = (TextView) findViewById(R.id.meet_tv);
    vipIv = (TextView) findViewById(R.id.vip_tx);
    chatIv= (ImageView) findViewById(R.id.chat_iv);
    isAuthIv =(TextView) findViewById(R.id.auth_tx);
    ageTv =(TextView) findViewById(R.id.age_tx);
    titleTv = (TextView) findViewById(R.id.title_tx);
    subtitleTv = (TextView) findViewById(R.id.subtitle_tx);
    subtitle2Tv = (TextView) findViewById(R.id.subtitle2_tx);
    locationTv = (TextView) findViewById(R.id.location_tx);
    parsieTv = (TextView) findViewById(R.id.parsie_tx);
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.popup_yue_detail_menu, null);

    View chatButton = findViewById(R.id.chat_bottom_btn);
    // The bottom buttons use this activity as their click listener, so their ids are handled in
    // onClick below.
    chatButton.setOnClickListener(this);
    View focusButton = findViewById(R.id.focus_bottom_btn);
    focusButton.setOnClickListener(this);
    View givegiftButton = findViewById(R.id.givegift_bottom_btn);
    givegiftButton.setOnClickListener(this);

    // The load is asynchronous. The views keep their layout defaults until this callback runs, and
    // a non-success status leaves them untouched.
    MeetService.getInstance().get(meetId, new BasicLogic.VolleyListener<Meet>() {
      @Override public void onVolleyListener(Meet meet, String s) {
        if ("success".equalsIgnoreCase(s)) {
          meetDescTv.setText(meet.getContent());
          UserBase userBase = meet.getUser();

          nicknameTv.setText(userBase.getNick());
          ageTv.setText(String.valueOf(userBase.getAge()));

          // Example: meet time 19:00 with pickup and object X gives "时间:19:00,专车接你,X"; without
          // pickup the middle part is dropped.
          String meetInfo= "时间:" + meet.getMeetTime();
          if (meet.isTake()) {
            meetInfo += ",专车接你," + meet.getMeetObject();
          }else {
            meetInfo += "," + meet.getMeetObject();
          }
          meetTv.setText(meetInfo);

          // The VIP label uses INVISIBLE so its space is kept, while the auth label uses GONE and
          // collapses.
          if (userBase.isVip()) {
            vipIv.setVisibility(View.VISIBLE);
          }else {
            vipIv.setVisibility(View.INVISIBLE);
          }
          if (userBase.isAuth()) {
            isAuthIv.setVisibility(View.VISIBLE);
          } else {
            isAuthIv.setVisibility(View.GONE);
          }

          subtitleTv.setText(meet.getCategoryName());
          subtitle2Tv.setText(meet.getPayMode());
          titleTv.setText(meet.getTwoCategoryName());
          locationTv.setText(meet.getPlace());
          parsieTv.setText(String.valueOf(meet.getFollows()));

          VolleyUtil.displayImage(MeetDetailActivity.this, meet.getBackgroundImgUrl(), bgIv, R.drawable.img_default, R.drawable.img_default);
          VolleyUtil.displayImage(MeetDetailActivity.this, userBase.getHeadPic(), headIv, new GlideCircleTransform(MeetDetailActivity.this), R.drawable.img_default);
          // Bounds must be set because setCompoundDrawables draws at the drawable's own bounds;
          // without them the heart would not show. Only the collected case sets an icon here, so
          // an uncollected meet keeps the layout's drawable.
          if(meet.isCollect()){
            Drawable drawable = getResources().getDrawable(R.drawable.icon_heart_my);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            parsieTv.setCompoundDrawables(drawable, null, null, null);
          }
          if(meet.isFollow()){
            meetRequireTv.setText("可带一名闺蜜噢~");
          }
          // The chat actions read this field; until a load has stored it they do nothing.
          user = meet.getUser();
        }
      }
    });
    // Same chat start as in onClick: the peer id is the author's uid, and the title joins the
    // nickname and head picture URL with "@".
    chatIv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (user != null) {
          RongIM.getInstance().startPrivateChat(MeetDetailActivity.this, String.valueOf(user.getUid()), user.getNick() + "@" + user.getHeadPic());
        }
      }
    });

    parsieTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        collect();
      }
    });
  }

  /**
   * The popup is built on first use and reused afterwards. Its four items send clicks to onClick,
   * where each handler closes it.
   */
  private void showMorePop() {
    if (mMorePop == null) {
      LayoutInflater inflater = LayoutInflater.from(this);
      View popmenuView = inflater.inflate(R.layout.popup_yue_detail_menu, null);

      View chatbtn= popmenuView.findViewById(R.id.chat_menu);
      chatbtn.setOnClickListener(this);
      View focusbtn= popmenuView.findViewById(R.id.focus_menu);
      focusbtn.setOnClickListener(this);
      View blacklistbtn= popmenuView.findViewById(R.id.blacklist_menu);
      blacklistbtn.setOnClickListener(this);
      View reportbtn= popmenuView.findViewById(R.id.report_menu);
      reportbtn.setOnClickListener(this);

      // Fixed 150dp width, height wraps content, and focusable. The non-null background is what
      // lets older platform versions close the popup on an outside touch or back press.
      mMorePop = new PopupWindow(popmenuView, DisplayUtil.dp2px(MeetDetailActivity.this,150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
      mMorePop.setBackgroundDrawable(new BitmapDrawable());

    }
    mMorePop.showAsDropDown(findViewById(R.id.toolbar_right_text));
  }

  /**
   * Serves both the bottom buttons and the popup items. Menu cases call closePop after acting; for
   * blacklist and report, the popup closes while the dialog or sheet stays open.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.focus_bottom_btn:
        collect();

        break;
      case R.id.chat_bottom_btn:
        if (user != null) {
          RongIM.getInstance().startPrivateChat(this, String.valueOf(user.getUid()), user.getNick() + "@" + user.getHeadPic());
        }
        break;
      case R.id.givegift_bottom_btn:
        Intent giftIntent = new Intent(this, GiveGiftActivity.class);
        startActivity(giftIntent);
        break;
      case R.id.chat_menu:
        if (user != null) {
          RongIM.getInstance().startPrivateChat(this, String.valueOf(user.getUid()), user.getNick() + "@" + user.getHeadPic());
        }
        closePop();
        break;
      case R.id.focus_menu:
        collect();
        closePop();
        break;
      case R.id.blacklist_menu:
        DialogUtil.showDialog("拉黑此人", this, "您确定拉黑此人吗？", "取消", new BasicDialog.DialogOnClickListener() {
          @Override
          public void onClick(BasicDialog dialog) {
            dialog.dismiss();
          }
        }, "确定", new BasicDialog.DialogOnClickListener() {
          @Override
          public void onClick(BasicDialog dialog) {
            dialog.dismiss();
          }
        });
        closePop();
        break;
      case R.id.report_menu:
        // The sheet's other-button titles come from tipoffs, so the index passed to
        // onOtherButtonClick maps straight into that array.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(tipoffs)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        closePop();
        break;
    }
  }

  /**
   * Report reasons in display order. The chosen reason's text, not its index, is what gets saved.
   */
  private String[] tipoffs = { "人身攻击", "暴力色情", "谣言与虚假信息","违反法律法规","低俗骚扰","其他"};
  @Override public void onDismiss(ActionSheet actionSheet, boolean b) {

  }

  /**
   * Example: tapping the second option gives i = 1, so "暴力色情" is saved as the report for this
   * meet. A toast appears only when the callback status is "success".
   */
  @Override public void onOtherButtonClick(ActionSheet actionSheet, int i) {
    String content=tipoffs[i];
    TipoffService.getInstance().save(meetId, content, new BasicLogic.VolleyListener<ValidBase>() {
      @Override public void onVolleyListener(ValidBase validBase, String s) {
        if ("success".equals(s)) {
          Toast.makeText(MeetDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Each call toggles collection on the server. The response says whether the meet is now
   * collected and gives the new count, which replace the heart icon and the number. Success is
   * read from the response's own status field, not from the callback string.
   */
  private void collect(){
    MeetService.getInstance().collect(meetId, new BasicLogic.VolleyListener<MeetCollect>() {
      @Override public void onVolleyListener(MeetCollect meetCollect, String s) {
        if ("success".equals(meetCollect.getStatus())) {
          if (meetCollect.isCollect()) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_heart_my);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            parsieTv.setCompoundDrawables(drawable, null, null, null);
          }else{
            Drawable drawable = getResources().getDrawable(R.drawable.icon_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            parsieTv.setCompoundDrawables(drawable, null, null, null);
          }
          parsieTv.setText(String.valueOf(meetCollect.getCount()));
        }
      }
    });
  }
  /**
   * Does nothing if the popup has not been built yet.
   */
  private void closePop() {
    if (mMorePop != null)
      mMorePop.dismiss();
  }
}
