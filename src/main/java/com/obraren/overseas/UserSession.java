/*
 * Contract for the current user's identity, invite code and login state.
 */
package com.obraren.overseas;

public interface UserSession {

    String getInviteCode();

    // 获取用户id
    long getSeaHorseUserId();

    void login();

    void syncUserInfo();

    void clear();

    // 是否已登录
    boolean isLoggedIn();
}
