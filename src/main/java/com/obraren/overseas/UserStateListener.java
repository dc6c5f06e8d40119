/*
 * Callbacks for the user logging in and logging out.
 */
package com.obraren.overseas;

public interface UserStateListener {

    void onLogin();

    void onLogout();
}
