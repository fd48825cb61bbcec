package cn.briroza.yuejian;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.MessageIncreasedEvent;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.MyConnectionStatusListener;
import cn.briroza.yuejian.logic.api.RongCloudService;
import cn.briroza.yuejian.logic.bean.area.Area;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.StringBase;
import cn.briroza.yuejian.logic.model.sysparam.Category;
import cn.briroza.yuejian.logic.model.sysparam.CategoryList;
import cn.briroza.yuejian.logic.model.sysparam.SysParam;
import cn.briroza.yuejian.utils.PreferenceUtils;
import cn.briroza.yuejian.utils.StringUtil;
import cn.briroza.yuejian.utils.VolleyUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YueJianApplication extends Application implements BDLocationListener {

    public static YueJianApplication mInstance;

    public static String TAG = "YUEAI";

    public static UserLogin mLoginUser = new UserLogin();

    public static List<SysParam> userEmotList = new ArrayList<>();

    public static List<SysParam> userLoveList = new ArrayList<>();

    public static List<SysParam> userSalaryList = new ArrayList<>();

    public static List<SysParam> userSexOptionList = new ArrayList<>();

    public static List<SysParam> userBoyLovePartList = new ArrayList<>();

    public static List<SysParam> userGirlLovePartList = new ArrayList<>();

    public static List<SysParam> userWorkList = new ArrayList<>();

    public static List<SysParam> userEduLevel = new ArrayList<>();

    public static List<Area> areaList = new ArrayList<>();

    public static List<SysParam> meetTimeList = new ArrayList<>();

    public static String rongCloudToken = new String();

    //定位相关
    public static BDLocation mLocation;
    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        VolleyUtil.init(this);

        String objectString = PreferenceUtils.getString(Const.Preference.LOGIN_USER, "", this);
        if (!StringUtil.isNullOrEmpty(objectString)) {
            mLoginUser = new Gson().fromJson(objectString, UserLogin.class);
        }

        initLocationOption();

        if (!StringUtil.isNullOrEmpty(mLoginUser.getToken())) {
            initIM();
        }
    }

    /**
     * 保存登录用户（内存与 login_user 偏好），并连接 IM
     */
    public void keepLogin(UserLogin userLogin) {
        mLoginUser = userLogin;
        PreferenceUtils.putString(Const.Preference.LOGIN_USER, new Gson().toJson(userLogin), this);
        initIM();
    }

    /**
     * 初始化定位
     */
    public void initLocationOption() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        // 只定位一次
        option.setScanSpan(0);
        // 网络优先
        option.setPriority(2);

        // 不使用缓存定位
        option.disableCache(true);

        mLocationClient.setLocOption(option);

        mLocationClient.start();
        mLocationClient.requestLocation();
    }


    private void initCategory(CategoryList sysParamList) {
        if (sysParamList != null && !sysParamList.getData().isEmpty()) {
            for (Category category : sysParamList.getData()) {
                if ("user.emot".equals(category.getCategory())) {
                    userEmotList = category.getParams();
                } else if ("user.love".equals(category.getCategory())) {
                    userLoveList = category.getParams();
                } else if ("user.salary".equals(category.getCategory())) {
                    userSalaryList = category.getParams();
                } else if ("user.eduLevel".equals(category.getCategory())) {
                    userEduLevel = category.getParams();
                } else if ("user.sexOppion".equals(category.getCategory())) {
                    userSexOptionList = category.getParams();
                } else if ("user.lovePart.boy".equals(category.getCategory())) {
                    userBoyLovePartList = category.getParams();
                } else if ("user.lovePart.girl".equals(category.getCategory())) {
                    userGirlLovePartList = category.getParams();
                } else if ("user.work".equals(category.getCategory())) {
                    userWorkList = category.getParams();
                } else if ("user.eduLevel".equals(category.getCategory())) {
                    userEduLevel = category.getParams();
                }


            }
        }
    }

    public void initIM() {
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {

            RongIM.init(this);

            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

                /**
                 * 这里设置的是IM SDK连接的状态监听
                 */
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
            }

            // 收到消息：累计未读数（im_count），通知未读角标
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int left) {
                    int count = Integer.parseInt(PreferenceUtils.getString(Const.Preference.IM_COUNT, "0", YueJianApplication.this)) + 1;
                    PreferenceUtils.putString(Const.Preference.IM_COUNT, String.valueOf(count), YueJianApplication.this);
                    EventBus.getDefault().post(new MessageIncreasedEvent(count));
                    return false;
                }
            });

            RongCloudService.getInstance().getToken(new BasicLogic.VolleyListener<StringBase>() {
                @Override
                public void onVolleyListener(StringBase data, String api) {
                    connect(data.getData());
                }
            });
        }

    }


    public void connect(final String token) {
        Log.e(TAG, "-----Message token-----" + token);
        PreferenceUtils.putString("DEMO_TOKEN", token, this);

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "-----onTokenIncorrect-----");
            }

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "-----onSuccess-----" + s);
                if (mLoginUser != null) {
                    UserInfo mUserInfo = new UserInfo(String.valueOf(mLoginUser.getUser().getUid()),
                            mLoginUser.getUser().getNick(), Uri.parse(mLoginUser.getUser().getHeadPic()));
                    RongIM.getInstance().setCurrentUserInfo(mUserInfo);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "-----onError-----" + errorCode);
            }
        });
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            Log.i(YueJianApplication.TAG, "定位成功:" + bdLocation.toString());
            mLocation = bdLocation;
            mLocationClient.stop();
        }
    }
}
