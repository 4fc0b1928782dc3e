/*
 * Static string cache with typed reads: get returns text as stored or parses it as JSON with
 * fastjson into the requested class.
 */
package kd.hdtc.hrdi.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;

/**
 * 跨请求的缓存：进度页把后台任务的参数放在该任务的key下
 */
public final class HRDICacheUtils {

    /**
     * One map per JVM; entries never expire and stay until remove, and ConcurrentHashMap rejects
     * null keys and values.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private HRDICacheUtils() {
    }

    public static void put(String key, String value) {
        CACHE.put(key, value);
    }

    /**
     * 取缓存值并转为指定类型，没有时为null
     */
    public static <T> T get(String key, Class<T> clazz) {
        String value = CACHE.get(key);
        if (value == null || clazz == String.class) {
            return clazz.cast(value);
        }
        return JSON.parseObject(value, clazz);
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }
}
