package com.telredex.positive_sdk.module.login.seahorse.listener;

/**
 * The account the SDK logged in with, as the app receives it.
 */
public interface SeaHorseUser {
    boolean isNewUser();

    long getUserId();

    String getCountryCode();

    long getCurrentTime();

    String getInviteCode();

    String getLoginFailMsg();
}
