/*
 * Full-screen dialog that shows one image, loaded by Glide and cropped to fill the view; tapping
 * the image closes it. The path is kept only in a field. setImagePath therefore has to be called
 * before the dialog is shown, because onCreateView loads the image straight after inflating the
 * layout.
 */
package com.bratato.pubg.order.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratato.pubg.R;
import com.bumptech.glide.Glide;

/**
 * 图片显示对话框
 */

public class OrderShowImageDialog extends DialogFragment {
    private Context context;
    private ImageView imageView;
    private String imagePath;

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        final Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        //隐藏底部虚拟按键
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(params);

        View view = inflater.inflate(R.layout.order_dialog_img, container);
        initViews(view);

        // This runs after initViews, so imageView is already bound. It also runs after context is
        // set at the top of onCreateView, which Glide.with needs.
        loadImage();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadImage() {
        Glide.with(context).load(imagePath).centerCrop().into(imageView);
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        // Tapping the image is the way to close the dialog from inside it; taps outside also close
        // it because setCanceledOnTouchOutside is true.
        imageView.setOnClickListener(v -> {
            getDialog().dismiss();
        });
    }

    /**
     * This only stores the path; nothing reloads the image if it is called after the view exists.
     */
    public void setImagePath(String filePath) {
        imagePath = filePath;

    }
}
