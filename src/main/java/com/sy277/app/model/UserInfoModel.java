/*
 * Keeps the signed-in user in one process-wide instance; login() replaces the user, logout()
 * clears it, and isLogined() is true exactly while a user is held.
 */
package com.sy277.app.model;

import com.sy277.app.core.data.model.user.UserInfoVo;

/**
 * The signed-in user of this process, null while signed out.
 */
public class UserInfoModel {

    private static final UserInfoModel INSTANCE = new UserInfoModel();

    private UserInfoVo.DataBean userInfo;

    public static UserInfoModel getInstance() {
        return INSTANCE;
    }

    public boolean isLogined() {
        return userInfo != null;
    }

    public UserInfoVo.DataBean getUserInfo() {
        return userInfo;
    }

    /**
     * Calling login(null) acts like logout(), since isLogined() only tests for null.
     */
    public void login(UserInfoVo.DataBean user) {
        userInfo = user;
    }

    public void logout() {
        userInfo = null;
    }
}
