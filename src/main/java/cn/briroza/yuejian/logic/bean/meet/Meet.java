/*
 * Holds one meet as a reply carries it: its id, the template, and two category levels, each kept
 * as an id plus a name. It also holds the option flags, free-text details, favourite count,
 * whether the current user has favourited it, and the attached user. Most fields have setters;
 * meetId, backgroundImgUrl and user have only getters, so they are read-only here.
 */
package cn.briroza.yuejian.logic.bean.meet;

import cn.briroza.yuejian.logic.bean.user.UserBase;
import cn.briroza.yuejian.logic.model.BasicModel;

public class Meet extends BasicModel {
    private long meetId;
    /**
     * Template id and name are set by separate setters, so a caller must set both to keep them
     * matching.
     */
    private long templateId;
    private String templateName;
    /**
     * The first-level and second-level categories are independent id/name pairs; changing one
     * level does not clear or check the other.
     */
    private long categoryId;
    private String categoryName;
    private long twoCategoryId;
    private String twoCategoryName;
    // 专车接送
    private boolean take;
    // 可带闺蜜
    private boolean follow;
    /**
     * These free-text fields are plain Strings; meetTime is stored as text and is not parsed here.
     */
    private String meetObject;
    private String place;
    private String payMode;
    private String content;
    private String meetTime;
    private String backgroundImgUrl;
    // 收藏数
    private int follows;
    // 当前用户是否已收藏
    private boolean collect;
    private UserBase user;

    public long getMeetId() {
        return meetId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getTwoCategoryId() {
        return twoCategoryId;
    }

    public void setTwoCategoryId(long twoCategoryId) {
        this.twoCategoryId = twoCategoryId;
    }

    public String getTwoCategoryName() {
        return twoCategoryName;
    }

    public void setTwoCategoryName(String twoCategoryName) {
        this.twoCategoryName = twoCategoryName;
    }

    public boolean isTake() {
        return take;
    }

    public void setTake(boolean take) {
        this.take = take;
    }

    /**
     * Returns the bring-a-friend flag, not the favourite state. The favourite state is isCollect,
     * and the favourite count is getFollows.
     */
    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getMeetObject() {
        return meetObject;
    }

    public void setMeetObject(String meetObject) {
        this.meetObject = meetObject;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeetTime() {
        return meetTime;
    }

    public void setMeetTime(String meetTime) {
        this.meetTime = meetTime;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public int getFollows() {
        return follows;
    }

    /**
     * The count and the collect flag have separate setters, so a caller that toggles one must
     * change the other itself to keep them in step.
     */
    public void setFollows(int follows) {
        this.follows = follows;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public UserBase getUser() {
        return user;
    }
}
