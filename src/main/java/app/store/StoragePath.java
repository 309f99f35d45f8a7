/*
 * Resolves a configured path by key, trying ConfigReader first and falling back to SystemConfigs
 * when that throws or yields an empty value.
 */
package app.store;

import android.text.TextUtils;

import java.io.File;

/**
 * 提供本地存储路径的辅助方法
 */
public final class StoragePath {

    /**
     * 从系统配置中获取相应的路径
     * 
     * @param key 相应的key
     */
    public static String getConfigPath(String key) {
        String path = "";
        try {
            path = ConfigReader.readValue(key);
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(path)) {
            // For key "db", the fallback looks up ".SystemConfig/db" on a system whose separator
            // is "/".
            path = SystemConfigs.readSystemConfig("." + "SystemConfig" + File.separator + key);
        }
        return path;
    }
}
