/*
 * Callback for a JSON config request: the config text, or a failure message.
 */
package com.telredex.positive_sdk.module.jsonconfig;

public interface JsonConfigListener {
    void success(String config);

    void failure(String msg);
}
