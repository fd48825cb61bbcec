package cn.briroza.yuejian.common.evenbus;

public class PayEvent {
    public int status;

    public static final int PAY_SUCCESS = 1;
    public static final int PAY_ERROR = -1;
    public static final int PAY_CANCEL = -2;

    public PayEvent(int status) {
        this.status = status;
    }

}
