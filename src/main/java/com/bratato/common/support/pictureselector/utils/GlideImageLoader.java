package com.bratato.common.support.pictureselector.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bratato.component.basiclib.R;
import com.bumptech.glide.i;

public class GlideImageLoader {
    /**
     * 加载一般页面资源图
     *
     * @param context   上下文
     * @param resId     资源图片id
     * @param imageView
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        i.b(context)
                .a(Integer.valueOf(resId)) //要加载的图片
                .a(R.drawable.ps_img_loading) //加载中显示的图
                .b(R.drawable.ps_img_loading) //加载失败显示的图
                .a(imageView); //放入imageView中
    }

    /**
     * 加载图片
     *
     * @param context 上下文
     * @param path    资源图片路径
     * @param i_image ImageView资源
     */
    public static void loadImage(Context context, String path, ImageView i_image) {
        i.b(context)
                .a(path) //要加载的图片
                .a(R.drawable.ps_img_loading) //加载中显示的图
                .b(R.drawable.ps_img_loading) //加载失败显示的图
                .a(i_image); //放入imageView中
    }

    /**
     * 加载图片（加强版，加载成功后可以做进一步操作）
     *
     * @param context
     * @param path
     * @param imageView
     * @param requestListener
     */
    public static void loadImageWithListener(Context context, String path, ImageView imageView, com.bumptech.glide.f.f<String, com.bumptech.glide.load.resource.a.b> requestListener) {
        // Unlike the other loaders, the loading state here uses plain black rather than
        // ps_img_loading.
        i.b(context)
                .a(path)
                .a(requestListener)//监听
                .a(android.R.color.black)//加载中显示的图
                .b(R.drawable.ps_img_loading)//加载失败显示图片
                .a(imageView);
    }
}
