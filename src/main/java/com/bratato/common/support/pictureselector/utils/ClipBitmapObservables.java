/*
 * Turns the current crop of a ClipImageLayout into a JPEG file in the picture cache and emits that
 * file's absolute path. The chain reads the cropped bitmap, writes it to disk and emits one path.
 * All of this runs on the io scheduler once subscribed, and the path is delivered on the Android
 * main thread.
 */
package com.bratato.common.support.pictureselector.utils;

import android.graphics.Bitmap;

import com.bratato.common.support.pictureselector.views.ClipImageLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

public class ClipBitmapObservables {
    /**
     * 在子线程裁切图片，在主线程返回结果
     *
     * @param imgClip 用户选择图片后要裁剪的ImageView
     * @return 裁切结果的异步序列
     */
    public static Observable<String> clipToBitmapObservable(final ClipImageLayout imgClip) {
        // Nothing runs until subscription, so getClipBitmap is called later on the io thread, not
        // when this method returns.
        Observable<ClipImageLayout> clipImgObservable = Observable.just(imgClip);
        return clipImgObservable.map(new Function<ClipImageLayout, Bitmap>() {
            @Override
            public Bitmap apply(ClipImageLayout clipImageLayout) throws Exception {
                return clipImageLayout.getClipBitmap();
            }
        }).flatMap(new Function<Bitmap, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Bitmap bitmap) throws Exception {
                // 裁切结果存为缓存目录下的jpg，发出其路径
                File file = new File(CacheDirs.getPictureCacheDir() + "clip_" + System.currentTimeMillis() + ".jpg");
                // mkdirs creates the cache directory on first use, and the millisecond timestamp
                // in the name keeps successive crops in separate files.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                return Observable.just(file.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
