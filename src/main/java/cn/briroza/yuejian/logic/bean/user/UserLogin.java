package cn.briroza.yuejian.logic.bean.user;

import cn.briroza.yuejian.logic.model.BasicModel;

/**
 * The kept login: token and user. The user is never null, so screens can read it before a login.
 */
public class UserLogin extends BasicModel {
    private String token;
    private UserBase user = new UserBase();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }
}
