/*
 * A mutable SeaHorseUser that SeaHorseLoginImpl fills and passes to the listener's
 * seaHorseLoginResult. Any field not set keeps its default of false, 0 or null.
 */
package com.obraren.overseas;

import com.telredex.network.NetworkHelper;
import com.telredex.positive_sdk.module.login.seahorse.listener.SeaHorseUser;

public class SeaHorseUserImpl implements SeaHorseUser {

    private boolean newUser;
    private long userId;
    private String countryCode;
    private long currentTime;
    private String inviteCode;
    private String loginFailMsg;

    @Override
    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public String getLoginFailMsg() {
        return loginFailMsg;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Also sends the id to NetworkHelper, so this changes shared state and not just this object.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        NetworkHelper.INSTANCE.updateUserId(userId);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Set only on the failure path. The other fields then keep their defaults.
     */
    public void setLoginFailMsg(String loginFailMsg) {
        this.loginFailMsg = loginFailMsg;
    }
}
