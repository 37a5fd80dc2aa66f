/*
 * Crop page: it shows one image from the arguments in a ClipImageLayout and, when confirmed, turns
 * the clipped area into a saved path. loadImage fills selectedImages with the source image and
 * starts an asynchronous bitmap load. confirm replaces that entry with the clipped result and
 * posts the list. Cancelling, or failing to load, posts a navigation event whose type depends on
 * the "key4" flag.
 */
package com.bratato.common.support.pictureselector.uis.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.entities.PageChangeEvent;
import com.bratato.common.support.pictureselector.entities.PlaceholderEntity;
import com.bratato.common.support.pictureselector.utils.ClipBitmapObservables;
import com.bratato.common.support.pictureselector.views.ClipImageLayout;
import com.bratato.component.basiclib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class CropFragment extends BaseFragment {
    private ClipImageLayout clipLayout;

    /**
     * Set from "key4" in loadImage; chooses which event onCancel posts.
     */
    private boolean returnToPrevious = false;

    @Override
    protected int getLayoutId() {
        return R.layout.ps_fragment_crop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        clipLayout = findView(R.id.img_clip);
        titleView.setText("裁剪");
        // The ensure view is enabled from the start because a crop can be confirmed with no
        // further selection.
        ensureView.setEnabled(true);

        selectedImages = new ArrayList<>();

        loadImage(getArguments());
    }

    /**
     * This can be called again on a live fragment; the list is cleared first so it only ever holds
     * the latest image.
     */
    public void loadImage(Bundle data) {
        returnToPrevious = data.getBoolean("key4", false);

        ImageEntity item = data.getParcelable("key1");
        if (item == null) {
            onCancel();
        } else {
            selectedImages.clear();
            selectedImages.add(item);
            // Start time for the two logs below, which record milliseconds until the bitmap
            // arrives and until it is shown.
            final long time = System.currentTimeMillis();
            Glide.with(this)
                .load(item.getPath())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.i("加载耗时", "" + (System.currentTimeMillis() - time));
                        if (resource != null) {
                            clipLayout.setImageBitmap(resource);
                            Log.i("显示", "" + (System.currentTimeMillis() - time));
                        } else {
                            Toast.makeText(getActivity(), "没有找到该图片~", Toast.LENGTH_SHORT).show();
                            onCancel();
                        }
                    }
                });
        }
    }

    @Override
    protected void confirm() {
        // The observable's items are cast to String paths. Each path replaces the list's contents
        // with a new ImageEntity flagged true, and the list is posted. Errors are ignored, so a
        // failed clip posts nothing.
        ClipBitmapObservables.clipToBitmapObservable(clipLayout)
            .subscribe(new DisposableObserver<Object>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object s) {
                    saveCropResult((String) s);
                }

                @Override
                public void onComplete() {

                }

                public void saveCropResult(String path) {
                    selectedImages.clear();
                    selectedImages.add(new ImageEntity(path, true));
                    EventBus.getDefault().post(selectedImages);
                }
            });
    }

    @Override
    public void onCancel() {
        // true posts a PlaceholderEntity; false sends the user back to the PictureSelector page
        // with no data.
        if (returnToPrevious) {
            EventBus.getDefault().post(new PlaceholderEntity());
        } else {
            EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.PageId.PictureSelector, null));
        }
    }
}
