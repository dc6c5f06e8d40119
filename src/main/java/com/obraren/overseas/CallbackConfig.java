package com.obraren.overseas;

public class CallbackConfig {
    /**
     * Starts disabled, with empty strings rather than null for media source and platform.
     */
    public boolean enabled = false;
    public String mediaSource = "";
    public String promotionPlatform = "";
}
