/*
 * Callback interface that receives a single int result.
 */
package com.obraren.overseas;

public interface IntResultCallback {
    void onIntResult(int value);
}
