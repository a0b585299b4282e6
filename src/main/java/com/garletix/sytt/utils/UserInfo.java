/*
 * Plain holder for an app id, a video id and a video type, each read and written through its own
 * getter and setter with no checks, so a field stays null until it is set.
 */
package com.garletix.sytt.utils;

public class UserInfo {
    private String appid;
    // 游戏id
    private String videoId;
    // 游戏类型
    private String videoType;

    public String getVideoId() {
        return videoId;
    }

    public String getAppid() {
        return appid;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
