package cn.briroza.yuejian.common.evenbus;

public class NotLoginEvent {

    public NotLoginEvent(int status){
        this.status = status;
    }

    public int status;

}
