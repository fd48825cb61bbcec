package cn.briroza.yuejian.common;

public class Const {

    public static String WECHAT_APPID = "WECHAT_APP_ID_PLACEHOLDER";

    public interface URL {
        String DOMAIN = "https://api.example";

        // 获取系统版本更新
        String UPDATE = DOMAIN + "/version/update.do?channelId=%1$s";

        //验证码获取
        String VALID_GET = DOMAIN + "/validCode/send.do";

        // 登录
        String LOGIN = DOMAIN + "/user/login.do";

        // 认证
        String VALID_AUTH = DOMAIN + "/user/auth.do";

        // 附近
        String NEARBY = DOMAIN + "/user/nearby.do";

        // 热门
        String HOT = DOMAIN + "/user/hot.do";

        // 排行榜(魅力)
        String CHARM = DOMAIN + "/user/charm.do";

        // 排行榜(土豪)
        String REGAL = DOMAIN + "/user/regal.do";

        // 充值
        String PAY_URL = DOMAIN + "/pay/list.do?type=%1$s&token=%2$s";

        String SYSPARAM = DOMAIN + "/sysParam/listAll.do";

        //通知消息列表
        String NOTICE_ITEM_LIST = DOMAIN + "/notice/listByType.do";

        //私聊消息列表
        String NOTICE_LIST = DOMAIN + "/notice/list.do";

        //【用户身边】附近人的列表
        String USER_NEARBY = DOMAIN + "/nearby/list.do";

        //跟新个人信息
        String UPDATE_USER_INFO = DOMAIN + "/user/updateSingle.do";

        //评论列表
        String COMMENT_LIST = DOMAIN + "/comment/list.do";

        //获取视频
        String VIDEO_GET = DOMAIN + "/video/get.do";

        //【用户身边】关注的列表
        String FOLLOW = DOMAIN + "/follow/list.do";

    }

    public interface Preference {
        // 存储登录用户信息
        String LOGIN_USER = "login_user";

        //引导页显示
        String APP_FIRST_START = "APP_FRIST_START";

        //IM消息数量
        String IM_COUNT = "im_count";
    }

    public interface EXTRA {
        String SEX = "com.nexion.sex";
        String UID = "com.nexion.uid";
        String PAY_TYPE = "com.nexion.paytype";
        String TITLE = "com.nexion.title";
        String OBJECT = "com.nexion.ob";
    }

    public static final String APK_VERSION_CODE = "versionCode";
    public static final String APK_UPDATE_CONTENT = "updateMessage";
    public static final String APK_DOWNLOAD_URL = "url";
}
