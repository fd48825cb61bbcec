package cn.briroza.yuejian.common.evenbus;

public class SementEvent {


    public SementEvent(int index){
        this.index = index;
    }

    public int index;
}
