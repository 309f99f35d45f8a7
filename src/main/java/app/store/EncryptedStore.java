/*
 * Reads and writes values through CacheStore in encrypted form, encrypting with Codec's key on
 * save and decrypting on read. Both methods lock on the class, so a read never overlaps a save
 * made through this class.
 */
package app.store;

import android.content.Context;

import app.crypto.Codec;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密存储工具类
 */
public class EncryptedStore {
    /**
     * 获取加密的值
     * @param filePath 指定需要获取的文件
     * @param keyName 需要获取的key
     */
    public static String getEncryptedValue(Context context, String filePath, String keyName) {
        synchronized (EncryptedStore.class) {
            // Null is returned for bad arguments, for a missing or empty stored value, and when
            // any step throws, so callers must treat null as unavailable.
            if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(keyName)) {
                return null;
            }
            String value = null;
            try {
                String secret = CacheStore.getValue(context, filePath, keyName, "");
                if (!TextUtils.isEmpty(secret)) {
                    value = Codec.decrypt(Codec.getKey(), secret);
                }
            } catch (Throwable e) {
            }

            return value;

        }

    }

    /**
     * 存储加密的值
     * @param context 应用上下文句柄
     * @param filePath 存储的文件路径
     * @param keyName 需要存储的值的key
     * @param value 需要存储的值
     */
    public static void saveEncryptedValue(Context context, String filePath, String keyName, String value) {
        synchronized (EncryptedStore.class) {

            // Unlike the getter, this gives no signal: bad arguments return early and failures are
            // swallowed.
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(keyName) || context == null) {
                return;
            }

            try {
                String secret = Codec.encrypt(Codec.getKey(), value);
                Map<String, String> map = new HashMap<String, String>();
                map.put(keyName, secret);
                CacheStore.saveValues(context, filePath, map);
            } catch (Throwable e) {
            }

        }
    }
}
