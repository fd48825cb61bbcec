package cn.briroza.yuejian.common.evenbus;

/**
 * An account item changed; type is one of AccountInfoConst.Type.
 */
public class AccountInfoEvent {

    public AccountInfoEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int type;

    public String value;
}
