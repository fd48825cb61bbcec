/*
 * Event object that carries one int index, public and mutable after construction.
 */
package cn.briroza.yuejian.common.evenbus;

public class SegmentEvent {


    public SegmentEvent(int index){
        this.index = index;
    }

    public int index;
}
