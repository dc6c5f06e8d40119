package com.obraren.overseas;

public class LoginState {
    /**
     * Starts unloaded, with empty strings rather than null for invite code and country.
     */
    public boolean loaded = false;
    public String inviteCode = "";
    public String userCountry = "";
}
