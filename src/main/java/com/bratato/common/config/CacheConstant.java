/*
 * Holds cache directory paths under external storage. The static block sets a default root, and
 * initRootPath rebuilds all four paths from a new root, so a value read before a later call keeps
 * the old root; for example, initRootPath("demo") makes CACHE_PATH end in "/demo/cache".
 */
package com.bratato.common.config;

import android.os.Environment;

/**
 * 外部存储上的缓存目录，initRootPath 之后按新的根目录重新计算
 */
public class CacheConstant {

    /** 根目录 */
    public static String rootPath;
    /** 临时文件（拍照、录制等） */
    public static String CACHE_PATH;
    /** 图片缓存（裁剪结果、拍照） */
    public static String CACHE_DIR;
    /** 广告图片与视频 */
    public static String AD_CACHE_DIR;

    static {
        initRootPath("PUBG");
    }

    public static void initRootPath(String rootName) {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rootName;
        CACHE_PATH = rootPath + "/cache";
        CACHE_DIR = rootPath + "/image";
        AD_CACHE_DIR = rootPath + "/ad";
    }
}
