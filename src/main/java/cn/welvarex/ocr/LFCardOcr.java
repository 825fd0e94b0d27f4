/*
 * Process-wide configuration held in public static fields: init stores the application context,
 * appId and appSecret, and later requests read them; the test changes appSecret directly and the
 * next request sends the new value.
 */
package cn.welvarex.ocr;

import android.content.Context;

public class LFCardOcr {

    public static final String SDK_VERSION = "1.0.0";

    public static Context context;
    public static String appId;
    public static String appSecret;

    /**
     * 使用 SDK 前先调用：保存应用的 context、appId 和 appSecret。
     */
    public static void init(Context context, String appId, String appSecret) {
        // Keeps the application context, not the one passed in, so the static field does not hold
        // a shorter-lived context; a null context throws NullPointerException here.
        LFCardOcr.context = context.getApplicationContext();
        LFCardOcr.appId = appId;
        LFCardOcr.appSecret = appSecret;
    }
}
