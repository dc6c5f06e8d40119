/*
 * Stand-in for MMKV: its native library cannot load on the JVM. Only initialize is called; it
 * makes the storage folder and returns it. See README, "Stand-ins".
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
