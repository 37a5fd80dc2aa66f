/*
 * Contract for the gallery's image loader, which draws thumbnails and the camera cell; because it
 * extends Parcelable, an engine can be written into a Parcel.
 */
package com.bratato.common.support.gallery;

import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ImageView;

public interface LoadEngine extends Parcelable {
    public static final String INITIALIZE_ENGINE_ERROR ="initialize error,image load engine can not be null";
    public void displayCameraItem(ImageView imageView);
    public void displayImage(String imgUrl, ImageView imageView);
    public void scrolling(GridView mGridView);
}
