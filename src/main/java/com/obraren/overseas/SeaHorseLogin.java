/*
 * The login contract that OverseasSdkImpl delegates to. setAccountApi supplies the API that login
 * uses.
 */
package com.obraren.overseas;

public interface SeaHorseLogin {

    void login();

    void loginIfNeeded();

    boolean isLoggedIn();

    String getInviteCode();

    long getSeaHorseUserId();

    String getToken();

    void logout();

    void setAccountApi(AccountNetApi accountApi);
}
