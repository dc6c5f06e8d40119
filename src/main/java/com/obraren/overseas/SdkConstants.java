/*
 * Fixed names, gateway base URLs and service path segments used across the SDK, plus the external
 * storage path. Addresses are kept apart from service segments such as the account, coin and store
 * ones.
 */
package com.obraren.overseas;

import android.os.Environment;

/**
 * SDK全局常量
 */
public final class SdkConstants {

    /**
     * SDK名
     */
    public static final String SDK_NAME = "SeaHorseSdk";
    /**
     * The log tag is the same text as the SDK name.
     */
    public static final String SDK_LOG_TAG = "SeaHorseSdk";

    /**
     * 线上代理URL
     */
    public static final String COMMERCE_URL = "https://gateway.example";
    /**
     * 测试代理URL
     */
    public static final String TEST_URL = "https://test-gateway.example";
    /**
     * 服务地址url
     */
    public static final String CENTER_URL = "https://auth.example";

    /**
     * 用户相关请求实现
     */
    public static final String ACCOUNT_SERVICE = "/overseas_account_service";

    /**
     * 神策数据上传
     */
    public static final String SHENCE_SERVICE = "/overseas_shence_service";

    /**
     * 投放归因回调
     */
    public static final String ATTRIBUTION_SERVICE = "/overseas_attribution_callback_service";
    /**
     * Common service segment; BizConfigService returns it from getFunName for its config lookup.
     */
    public static final String COMMON_SERVICE = "/overseas_common_service";

    public static final String SDK_PREFIX = "SeaHorseSdk_";

    /**
     * 数据埋点线上代理URL
     */
    public static final String THINKING_URL = "https://analytics.example";

    /**
     * 积分相关请求实现
     */
    public static final String COIN_SERVICE = "/overseas_coin_service";

    /**
     * 商店相关请求实现
     */
    public static final String STORE_SERVICE = "/overseas_store_service";

    /**
     * 应用内支付相关请求实现
     */
    public static final String STORE_INAP_SERVICE = "/overseas_store_service_inap";

    /**
     * SD卡路径
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
}
