/*
 * Shows the logged-in user's profile screen, filling it from the shared login user in
 * YueJianApplication.mLoginUser: head picture, nick, sex, VIP icon, diamond score and two
 * SettingView lists whose rows open other activities. Tapping the head picture starts an image
 * chooser. onActivityResult then compresses the chosen or captured photo into one fixed file on
 * external storage and uploads it. After the upload answers, the user is fetched again to refresh
 * the picture. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView; in between, main-thread events update the city title, score, VIP icon and nick.
 */
package cn.briroza.yuejian.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.AccountInfoConst;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.AccountInfoEvent;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicFragment;
import cn.briroza.yuejian.framework.widget.BadgeView;
import cn.briroza.yuejian.framework.widget.CircleImageView;
import cn.briroza.yuejian.framework.widget.settingview.SettingView;
import cn.briroza.yuejian.framework.widget.settingview.entity.SettingData;
import cn.briroza.yuejian.framework.widget.settingview.entity.SettingViewItemData;
import cn.briroza.yuejian.framework.widget.settingview.item.BasicItemViewH;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.ui.AliPayActivity;
import cn.briroza.yuejian.ui.BindPhoneActivity;
import cn.briroza.yuejian.ui.ChangeNicknameActivity;
import cn.briroza.yuejian.ui.ChoiceCityActivity;
import cn.briroza.yuejian.ui.FeedbackActivity;
import cn.briroza.yuejian.ui.PhoneBindSuccessActivity;
import cn.briroza.yuejian.ui.SettingsActivity;
import cn.briroza.yuejian.utils.BitmapUtil;
import cn.briroza.yuejian.utils.DisplayUtil;
import cn.briroza.yuejian.utils.ImageHelper;
import cn.briroza.yuejian.utils.OkHttpUtils;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.Utils;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.apkfuns.logutils.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ta.utdid2.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * initView reads YueJianApplication.mLoginUser.getUser() with no null check, so a logged-in user
 * must exist before the view is created; uploadImage also requires the host activity to be a
 * BasicActivity.
 */
public class UserFragment extends BasicFragment implements View.OnClickListener {
    public UserFragment() {
    }

    /**
     * Scratch buffer reused by fetchSettingItem for every SettingView; it is emptied at the end of
     * each call, so it only holds items while one list is being built.
     */
    private List<SettingViewItemData> mListData = new ArrayList<SettingViewItemData>();
    private SettingViewItemData mItemViewData;
    private SettingData mItemData;
    private View mContentView;
    private SettingView mSettingView1, mSettingView2, mSettingView3, mSettingView4;
    private CircleImageView headIv;
    private TextView myScoreTv;
    private ImageView mVipIv;
    private RelativeLayout scoreRow;

    /**
     * Red dot on the subtitle of the second row of mSettingView1; it stays null when that subtitle
     * view is not found.
     */
    private BadgeView badgeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_user, container, false);
        initView();
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        return mContentView;
    }

    @Override
    protected void initView() {
        VolleyUtil.displayImage(YueJianApplication.mLoginUser.getUser().getHeadPic(),
                (CircleImageView) mContentView.findViewById(R.id.head_iv),
                R.drawable.img_person_head, R.drawable.img_person_head);
        ((TextView) mContentView.findViewById(R.id.name_tv)).setText(YueJianApplication.mLoginUser
                .getUser().getNick());
        ((TextView) mContentView.findViewById(R.id.sex_tv)).setText(YueJianApplication.mLoginUser
                .getUser().getSex());
        // The picture and the surrounding layout both route to onClick, which tells them apart by
        // view id.
        headIv = ((CircleImageView) mContentView.findViewById(R.id.head_iv));
        headIv.setOnClickListener(this);
        mContentView.findViewById(R.id.head_layout).setOnClickListener(this);

        mVipIv = ((ImageView) mContentView.findViewById(R.id.vip_iv));
        // The initial icon comes from the login user's VIP flag; a later DataEvent of type 3 can
        // change it.
        if (YueJianApplication.mLoginUser.getUser().isVip()) {
            mVipIv.setImageResource(R.drawable.icon_vip_light);
        } else {
            mVipIv.setImageResource(R.drawable.icon_vip_gray);
        }
        mVipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayActivity(2);
            }
        });

        myScoreTv = ((TextView) mContentView.findViewById(R.id.myScore_tv));
        myScoreTv.setText(YueJianApplication.mLoginUser.getUser().getScore() + " 钻石");
        scoreRow = ((RelativeLayout) mContentView.findViewById(R.id.my_score));
        scoreRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayActivity(1);
            }
        });

        mSettingView1 = (SettingView) mContentView.findViewById(R.id.setting_view_01);
        mSettingView2 = (SettingView) mContentView.findViewById(R.id.setting_view_02);
        mSettingView3 = (SettingView) mContentView.findViewById(R.id.setting_view_03);
        mSettingView4 = (SettingView) mContentView.findViewById(R.id.setting_view_04);

        /**
         * 根据用户所在地址，更新用户城市信息
         */
        if (YueJianApplication.mLocation != null) {
            // When a location is known, the city is sent to the server: the user's stored city,
            // or, if that is empty, the located city with every "市" character removed. The empty
            // listener ignores the result.
            String area = YueJianApplication.mLoginUser.getUser().getCity();
            if (StringUtils.isEmpty(area)) {
                area = YueJianApplication.mLocation.getCity();
                if (!StringUtil.isNullOrEmpty(area)) {
                    area = area.replace("市", "");
                }
            }
            UserService.getInstance().updateSingle("city", area, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                }
            });
        }
        // The row title uses the same rule, except that the located city is consulted only when a
        // location exists; area can stay empty if neither source has a city.
        String area = YueJianApplication.mLoginUser.getUser().getCity();
        if (StringUtils.isEmpty(area) && YueJianApplication.mLocation != null) {
            area = YueJianApplication.mLocation.getCity();
        }
        if (!StringUtil.isNullOrEmpty(area)) {
            area = area.replace("市", "");
        }
        // Positions here match the switch below: 0 city, 1 member centre, 2 phone binding. Only
        // the first three icons are read, because fetchSettingItem loops over titles.
        String[] titles1 = {area, "会员中心", "绑定手机"};
        int[] icons = {R.drawable.icon_person_address, R.drawable.icon_person,
                R.drawable.icon_person_phone, R.drawable.icon_person_phone};
        fetchSettingItem(titles1, icons, mSettingView1);
        mSettingView1.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(), ChoiceCityActivity.class));
                        break;
                    case 1:
                        startPayActivity(2);
                        break;
                    case 2:
                        YueJianApplication.mLoginUser.getUser().getMobile();
                        // The mobile number is fetched from the server instead of the local user,
                        // so a number bound elsewhere is seen. An empty number opens the bind
                        // screen; otherwise the number is passed under the key "mobile".
                        UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), new BasicLogic.VolleyListener<UserBase>() {
                            @Override
                            public void onVolleyListener(UserBase userBase, String status) {
                                if (StringUtil.isNullOrEmpty(userBase.getMobile())) {
                                    startActivity(new Intent(getContext(), BindPhoneActivity.class));
                                } else {
                                    Intent it = new Intent(getContext(), PhoneBindSuccessActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mobile", userBase.getMobile());
                                    it.putExtras(bundle);
                                    startActivity(it);
                                }
                            }
                        });
                        break;
                    case 3:
                        break;
                }
            }
        });
        // Index 1 is the member-centre row; it exists because fetchSettingItem has just added
        // three items.
        View subtitleView = mSettingView1.getItemView(1).findViewById(R.id.setting_view_basic_item_h_subtitle);
        if(subtitleView != null){
            badgeView = new BadgeView(getContext());
            badgeView.setTargetView(subtitleView);
            badgeView.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // A single space, together with setHideOnNull(false), keeps the badge visible as a
            // small red dot with no number in it.
            badgeView.setText(" ");
            badgeView.setHideOnNull(false);
            badgeView.setBadgeMargin(0,0,DisplayUtil.dp2px(getContext(), 10),0);
            badgeView.setTextSize(4);
            badgeView.setPadding(4,0,4,0);
            badgeView.setBackground(DisplayUtil.dp2px(getContext(), 1), Color.parseColor("#FF0000"));
        }

        // Two titles, so only the first two of the three icons are used; position 0 is feedback
        // and 1 is settings.
        String[] subItems4 = {"意见反馈", "系统设置"};
        int[] ic4 = {R.drawable.icon_person_write,
                R.drawable.icon_person_about, R.drawable.icon_person_set};
        fetchSettingItem(subItems4, ic4, mSettingView4);
        mSettingView4.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(), FeedbackActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), SettingsActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Builds one BasicItemViewH row per title with a blank " " subtitle and the icon at the same
     * index, then hands the list to the given view. ic must be at least as long as title, or ic[i]
     * throws ArrayIndexOutOfBoundsException.
     */
    private void fetchSettingItem(String[] title, int[] ic, SettingView mSettingView) {
        for (int i = 0; i < title.length; i++) {
            mItemViewData = new SettingViewItemData();
            mItemData = new SettingData();
            mItemData.setTitle(title[i]);
            mItemData.setSubTitle(" ");
            mItemData.setDrawable(getResources().getDrawable(ic[i]));
            mItemViewData.setData(mItemData);
            mItemViewData.setItemView(new BasicItemViewH(getActivity()));
            mListData.add(mItemViewData);
        }
        mSettingView.setAdapter(mListData);
        // Cleared after setAdapter so the next call starts from an empty list instead of appending
        // to the previous view's rows.
        mListData.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                // Only starts the chooser; the result comes back through onActivityResult below.
                ImageHelper.startChoiceImageActivity(getActivity());
                break;
            case R.id.head_layout:
                startActivity(new Intent(getContext(), ChangeNicknameActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The pay screen is told which entry point was used: 1 from the score row, 2 from the VIP icon
     * and the member-centre row.
     */
    private void startPayActivity(int type) {
        Intent intent = new Intent(getContext(), AliPayActivity.class);
        intent.putExtra(Const.EXTRA.PAY_TYPE, type);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 handles a gallery pick and 10002 a camera shot; each ends in uploadImage with the
        // compressed file.
        switch (requestCode) {
            case 10001:
                // picked from gallery; nothing comes back when the user cancels
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();
                Log.e("uri", uri.toString());
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries the media provider for the DATA column, the file path of the picked
                // image; managedQuery ties the cursor's lifetime to the activity.
                Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
                // the picked address could not be read
                if (cursor == null || cursor.getCount() == 0) {
                    break;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads the first row; the count check above guarantees there is one.
                cursor.moveToFirst();
                String img_path = cursor.getString(column_index);
                LogUtils.e("::::::path::::" + img_path);
                // The compressed copy goes to the fixed PHOTO_FILE_NAME in the external storage
                // root, so each new pick overwrites the previous one before it is uploaded.
                File file = new File(Environment.getExternalStorageDirectory(),
                        ImageHelper.PHOTO_FILE_NAME);
                BitmapUtil.saveBitmap(BitmapUtil.compressBitmapQuicklySmallToBitmap(img_path, 90000), file);
                uploadImage(file);
                break;
            case 10002:
                // the camera was closed without a picture
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (Utils.hasSdcard()) {
                    // The camera result is read from that same fixed file and the compressed
                    // bitmap is written back over it before upload.
                    File tempFile = new File(Environment.getExternalStorageDirectory(),
                            ImageHelper.PHOTO_FILE_NAME);
                    BitmapUtil.saveBitmap(BitmapUtil.compressBitmapQuicklySmallToBitmap(tempFile.getPath(), 90000), tempFile);
                    uploadImage(tempFile);
                } else {
                    Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case 10003:
                if (data != null) {
                    File tempFile = new File(Environment.getExternalStorageDirectory(),
                            ImageHelper.PHOTO_FILE_NAME);
                }
                break;
        }
        // Runs for every request code, including ones not matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(File file) {
        // kept here, as the fragment may be detached before the upload answers
        final BasicActivity activity = (BasicActivity) getActivity();
        activity.showLoadingPopup("正在上传...");
        // The form carries the login token and one file under the field name "file", sent as
        // image/jpeg.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", YueJianApplication.mLoginUser.getToken());
        List<String> files = new ArrayList<>();
        files.add(file.getPath());
        String url = "https://app.example/user/uploadHeadPic.do";
        OkHttpUtils.uploadFile(url, "file",
                MediaType.parse("image/jpeg"), params, files, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // OkHttp 2 calls back on a background thread, so the popup and toast are
                        // posted to the UI thread through the saved activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoadingPopup();
                                Toast.makeText(activity, "上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // The body is closed because it is not read; any response is then handled
                        // as a finished upload.
                        response.body().close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoadingPopup();
                                // The new picture URL is not taken from the upload response;
                                // resetHeadPic fetches the user again to obtain it.
                                resetHeadPic();
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps events from reaching views that are no longer shown.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1 carries a city String for row 0 of the first list; type 3 carries a UserBase whose
     * score and VIP flag are shown. Other types are ignored.
     */
    public void onEventMainThread(DataEvent event) {
        if (event.getType() == 1) {
            mSettingView1.modifyTitle((String) event.getObj(), 0);
        } else if (event.getType() == 3) {
            UserBase userBase = (UserBase) event.getObj();
            ((TextView) mContentView.findViewById(R.id.myScore_tv)).setText(userBase.getScore()
                    + "钻石");

            // Only switches the icon to VIP; a non-VIP user leaves the current icon unchanged.
            if (userBase.isVip()) {
                mVipIv.setImageResource(R.drawable.icon_person_vip);
            }
        }
    }

    public void onEventMainThread(AccountInfoEvent event) {
        // Only nick changes are shown; other account info types are ignored.
        if (event.type == AccountInfoConst.Type.nick) {
            ((TextView) mContentView.findViewById(R.id.name_tv)).setText(event.value);
        }
    }

    /**
     * Fetches the login user from the server and stores the new head picture in the shared login
     * user, so other screens reading mLoginUser see it too.
     */
    private void resetHeadPic() {
        UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(), new BasicLogic.VolleyListener<UserBase>() {
            @Override
            public void onVolleyListener(UserBase userBase, String status) {
                LogUtils.e("status::::::::::::" + status);
                // Only a "success" status updates the stored picture and redisplays it, using
                // img_default as placeholder and error image.
                if ("success".equals(status)) {
                    YueJianApplication.mLoginUser.getUser().setHeadPic(userBase.getHeadPic());
                    VolleyUtil
                            .displayImage(YueJianApplication.mLoginUser.getUser().getHeadPic(),
                                    (CircleImageView) mContentView.findViewById(R.id.head_iv),
                                    R.drawable.img_default, R.drawable.img_default);
                }
            }
        });
    }
}
