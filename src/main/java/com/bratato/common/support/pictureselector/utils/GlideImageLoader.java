package com.bratato.common.support.pictureselector.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bratato.component.basiclib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public class GlideImageLoader {
    /**
     * 加载一般页面资源图
     *
     * @param context   上下文
     * @param resId     资源图片id
     * @param imageView
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        Glide.with(context)
                .load(Integer.valueOf(resId)) //要加载的图片
                .placeholder(R.drawable.ps_img_loading) //加载中显示的图
                .error(R.drawable.ps_img_loading) //加载失败显示的图
                .into(imageView); //放入imageView中
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param path    资源图片路径
     * @param i_image ImageView资源
     */
    public static void loadImage(Context context, String path, ImageView i_image) {
        Glide.with(context)
                .load(path) //要加载的图片
                .placeholder(R.drawable.ps_img_loading) //加载中显示的图
                .error(R.drawable.ps_img_loading) //加载失败显示的图
                .into(i_image); //放入imageView中
    }

    /**
     * 加载图片（加强版，加载成功后可以做进一步操作）
     *
     * @param context
     * @param path
     * @param imageView
     * @param requestListener
     */
    public static void loadImageWithListener(Context context, String path, ImageView imageView, RequestListener<String, GlideDrawable> requestListener) {
        // Unlike the other loaders, the loading state here uses plain black rather than
        // ps_img_loading.
        Glide.with(context)
                .load(path)
                .listener(requestListener)//监听
                .placeholder(android.R.color.black)//加载中显示的图
                .error(R.drawable.ps_img_loading)//加载失败显示图片
                .into(imageView);
    }
}
