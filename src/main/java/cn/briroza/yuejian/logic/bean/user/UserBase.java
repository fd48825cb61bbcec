/*
 * Profile of a user as replies carry it, with status and message from BasicModel. Only nick,
 * headPic, sex and city have setters, and the city screen uses setCity after a successful update.
 * The uid, age, vip and auth flags, diamond balance and mobile are read-only here.
 */
package cn.briroza.yuejian.logic.bean.user;

import cn.briroza.yuejian.logic.model.BasicModel;

public class UserBase extends BasicModel {
    private long uid;
    private String nick;
    private String headPic;
    private String sex;
    private int age;
    private boolean vip;
    private boolean auth;
    private String city;
    /**
     * 钻石余额
     */
    private int score;
    /**
     * 绑定的手机号，未绑定为空
     */
    private String mobile;

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getScore() {
        return score;
    }

    public String getMobile() {
        return mobile;
    }
}
