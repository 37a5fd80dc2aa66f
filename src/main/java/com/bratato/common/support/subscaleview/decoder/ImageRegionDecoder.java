package com.bratato.common.support.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for classes that can decode regions of images.
 */
public interface ImageRegionDecoder {

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect      The rectangle of the source image to decode.
     * @param sampleSize The size reduction.
     * @return The decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Initialise the decoder.
     *
     * @param context the context.
     * @param uri     the URI of the image to be loaded.
     * @return the image dimensions.
     * @throws Exception on initialise failed
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Indicate whether the decoder is ready.
     *
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Releases the resources held by the decoder.
     */
    void recycle();

}
