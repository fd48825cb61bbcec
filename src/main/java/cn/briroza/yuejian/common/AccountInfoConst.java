package cn.briroza.yuejian.common;

public class AccountInfoConst {

    public interface Type {
        //情感观
        int sexOption = 1;

        //喜欢
        int love = 2;

        //找对象
        int lovePart = 3;

        //昵称
        int nick = 4;
    }
}
