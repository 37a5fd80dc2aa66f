/*
 * Declares a listener that receives one picked photo path, several paths, or cropped image bytes.
 */
package com.bratato.common.util;

import java.util.List;

public class ImagePickUtil {

    public interface OnPhotoListener{
        void getPhotoPath(String url);
        void getPhotoPaths(List<String> list);
        void getPhotoCropData(byte[] bytes);
    }

}
