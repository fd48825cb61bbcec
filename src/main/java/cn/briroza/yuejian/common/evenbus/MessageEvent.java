package cn.briroza.yuejian.common.evenbus;

import io.rong.imlib.model.Message;

public class MessageEvent {
    public MessageEvent(Message msg){
        this.msg = msg;
    }

    public Message msg;
}
