package cn.briroza.yuejian.common.evenbus;

public class MessageIncreasedEvent {
    public MessageIncreasedEvent(int count) {
        this.count = count;
    }

    public int count;
}
