/*
 * Recursive file and directory deletion helper.
 */
package com.bratato.common.support.gallery.util;

import java.io.File;

public class GalleryUtil {

    /**
     * 删除文件，目录则连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // Null or missing counts as already deleted.
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child failures are ignored here, but they make the final directory delete return
                // false.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
