/*
 * One page of the preview pager: it loads the image at the entity's path and picks a viewer by
 * shape. The bitmap is fetched first only to measure it. Tall images, at least three times as high
 * as wide, go to a SubsamplingScaleImageView; all others go to an ImageView with a
 * PhotoViewAttacher for zoom. A tap on either viewer posts an ImageClickEvent, which the hosting
 * review page uses to toggle its header.
 */
package com.bratato.common.support.pictureselector.uis.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratato.common.support.photoview.PhotoViewAttacher;
import com.bratato.common.support.pictureselector.entities.ImageEntity;
import com.bratato.common.support.pictureselector.utils.GlideImageLoader;
import com.bratato.common.support.subscaleview.ImageSource;
import com.bratato.common.support.subscaleview.SubsamplingScaleImageView;
import com.bratato.common.support.subscaleview.ImageViewState;
import com.bratato.component.basiclib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;

public class ScaleImageFragment extends Fragment implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    private View rootView;
    private SubsamplingScaleImageView longImageView;
    private ImageView normalImageView;

    private PhotoViewAttacher photoAttacher;

    private ImageEntity entity;

    /**
     * Leaves entity null; pages are expected to come from the constructor that takes an item.
     */
    public ScaleImageFragment() {
    }

    /**
     * Keeps the item in a field rather than in arguments, so it is not restored if the system
     * recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public ScaleImageFragment(ImageEntity item) {
        this.entity = item;
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ps_fragment_scale_image, null);
        initViews(savedInstanceState);
        return rootView;
    }

    private void initViews(Bundle savedInstanceState) {
        longImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.img_long);
        normalImageView = (ImageView) rootView.findViewById(R.id.img_normal);


        // Exceptions thrown while building the request are caught and ignored, leaving both views
        // as inflated.
        try {
            Glide.with(this)
                .load(entity.getPath())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Example: 1000x3000 takes the long-image branch; 1000x2999 takes the
                        // normal one.
                        if (resource.getWidth() * 3 <= resource.getHeight()) {
                            // 长图：高度不小于宽度的三倍
                            longImageView.setVisibility(View.VISIBLE);
                            normalImageView.setVisibility(View.INVISIBLE);

                            // The long image is reloaded from its path by the subsampling view
                            // rather than taken from the measured bitmap, starting at scale 0,
                            // centre (0,0) and orientation 0.
                            longImageView.setImage(ImageSource.uri(entity.getPath()),
                                new ImageViewState(0, new PointF(0, 0), 0));
                            longImageView.setMinimumScaleType(2);

                            // Taps on the long image come through the plain click listener,
                            // because no PhotoViewAttacher is attached in this branch.
                            longImageView.setOnClickListener(ScaleImageFragment.this);
                        } else {
                            // 普通图片
                            GlideImageLoader.loadImageWithListener(getActivity(), "file://" + entity.getPath(), normalImageView, new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure itself; both
                                    // views then keep their layout visibility.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    longImageView.setVisibility(View.INVISIBLE);
                                    normalImageView.setVisibility(View.VISIBLE);

                                    // The attacher is created only after the drawable arrives,
                                    // then the tap listener is hooked up.
                                    photoAttacher = new PhotoViewAttacher(normalImageView);
                                    photoAttacher.setOnPhotoTapListener(ScaleImageFragment.this);
                                    // false lets Glide still place the drawable into
                                    // normalImageView.
                                    return false;
                                }
                            });
                        }
                    }
                });
        } catch (Exception e) {
            //加载图片有异常
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        EventBus.getDefault().post(new ImageClickEvent());
    }

    /**
     * Taps outside the photo post nothing, so they leave the header as it is.
     */
    @Override
    public void onOutsidePhotoTap() {

    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ImageClickEvent());
    }

    /**
     * An empty marker; only its type is used, to route it to the review page's MAIN-thread
     * subscriber.
     */
    public class ImageClickEvent {
    }
}
