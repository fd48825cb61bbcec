package cn.briroza.yuejian.common.http;

public class HttpStatus {

    public static final String SUCCESS = "success";

    public static final String ERROR = "error";

    /**
     * 返回请求是否是成功状态
     */
    public static boolean success(String status){
        if(SUCCESS.equals(status)){
            return true;
        }else {
            return false;
        }
    }

}
