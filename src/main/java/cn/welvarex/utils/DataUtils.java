/*
 * Builds a JSON string that combines two caller flags with the app package name, SDK version,
 * device model and OS version. The package name is read through the context held statically on
 * LFCardOcr, so the result depends on that field being set first.
 */
package cn.welvarex.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.welvarex.ocr.LFCardOcr;

import java.util.HashMap;

import org.json.JSONObject;

public class DataUtils {

    private static final String TAG = "DataUtils";

    /**
     * Gets the app package name.
     */
    private static synchronized String getPackageName() {
        // Returns the literal text "null" instead of a null reference, so bundleId still gets a
        // readable value when no context has been set.
        if (LFCardOcr.context == null) {
            return "null";
        } else {
            PackageManager pm = LFCardOcr.context.getPackageManager();
            String name = null;
            try {
                PackageInfo pinfo = pm.getPackageInfo(LFCardOcr.context.getPackageName(), 0);
                name = pinfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return name;
        }
    }

    private static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private static String getDeviceModel() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    private static String getSDKVersion() {
        return LFCardOcr.SDK_VERSION;
    }

    public static String getExtraData(int isAuto, boolean isVertical) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("isAuto", isAuto);
        // The boolean is stored as 1 or 0 so that both flags are serialized as integers.
        hashMap.put("isVertical", isVertical ? 1 : 0);
        hashMap.put("bundleId", getPackageName());
        hashMap.put("sdkVersion", getSDKVersion());
        hashMap.put("deviceModel", getDeviceModel());
        hashMap.put("osVersion", getOsVersion());
        hashMap.put("detectionType", "OCR");
        hashMap.put("platform", "Android");
        // Keys appear in HashMap iteration order, not in the order they were put into the map.
        JSONObject jsonObject = new JSONObject(hashMap);
        String extraData = jsonObject.toString();
        LogDebug.d("extraData:" + extraData);
        return extraData;
    }
}
