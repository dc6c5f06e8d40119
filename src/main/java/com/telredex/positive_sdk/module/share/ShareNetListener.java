/*
 * Callback for ShareInviteNet requests: the data text, or a failure message.
 */
package com.telredex.positive_sdk.module.share;

public interface ShareNetListener {
    void success(String data);

    void failure(String msg);
}
