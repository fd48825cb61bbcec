package cn.briroza.yuejian.common.evenbus;

/**
 * type 1: city changed (String), 2: close MainActivity, 3: user changed (UserBase), 4: gift picked (Integer giftId)
 */
public class DataEvent {

    private int type;
    private Object obj;

    public DataEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}
