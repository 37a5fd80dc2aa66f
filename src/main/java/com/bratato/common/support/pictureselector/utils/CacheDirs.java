/*
 * Gives the picture cache directory: the configured cache directory followed by a slash.
 */
package com.bratato.common.support.pictureselector.utils;

import com.bratato.common.config.CacheConstant;

public class CacheDirs {
    /**
     * @return 返回图片缓存路径
     */
    public static String getPictureCacheDir() {
        return CacheConstant.CACHE_DIR + "/";
    }
}
