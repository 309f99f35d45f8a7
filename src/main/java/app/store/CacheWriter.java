/*
 * Encrypts a single value with Codec's key and hands it to CacheStore under the given key and
 * file. This is the same stored form that EncryptedStore.getEncryptedValue reads back.
 */
package app.store;

import android.content.Context;

import app.crypto.Codec;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储辅助类
 */
public final class CacheWriter {

    /**
     * 将值写到缓存文件中
     * 
     * @param context 应用上下文句柄
     * @param targetPath 存储文件路径
     * @param keyName key
     * @param value value
     */
    public static synchronized void saveValue(Context context, String targetPath, String keyName, String value) {
        // An empty path or key or a null context returns silently, and so does any failure while
        // encrypting or writing, so callers cannot tell whether the value was stored.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(keyName) || context == null) {
            return;
        }

        try {
            String secret = Codec.encrypt(Codec.getKey(), value);
            Map<String, String> map = new HashMap<String, String>();
            map.put(keyName, secret);
            CacheStore.saveValues(context, targetPath, map);
        } catch (Throwable e) {
        }
    }

}
