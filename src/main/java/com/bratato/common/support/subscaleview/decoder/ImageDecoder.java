/*
 * Contract for decoding the image at a URI into one Bitmap, throwing any failure.
 */
package com.bratato.common.support.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;

}
