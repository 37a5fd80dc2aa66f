/*
 * Shows one image from a path in a title-less dialog with a transparent background, which closes
 * on a tap on the image or outside it. The caller gives the path through setImagePath before the
 * dialog is shown. onCreateView inflates the layout, binds the ImageView and then has Glide load
 * the path into it. The path is also written to the saved-state bundle and read back in onCreate,
 * so a recreated dialog loads the same image again.
 */
package com.bratato.live.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bratato.live.R;
import com.bumptech.glide.Glide;

public class LiveShowImageDialog extends DialogFragment {
    // 跟fragment绑定了就用这个方法而不是getActivity()
    private Context context;
    private ImageView imageView;
    private String imagePath;

    @Override
    @SuppressLint("ResourceAsColor")
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // loadImage passes this context to Glide and needs imageView already bound, so initView
        // has to run before loadImage.
        context = getContext();
        // The no-title request has to come before the dialog's content is set, and DialogFragment
        // sets the content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        getDialog().getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        View view = inflater.inflate(R.layout.dialog_live_show_image, container);
        initView(view);
        loadImage();
        return view;
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog gets no setImagePath call, so the path stored by onSaveInstanceState
        // is restored here, before onCreateView loads it.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    private void loadImage() {
        Glide.with(context).load(imagePath).asBitmap().into(imageView);
    }

    private void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_party_image_message);
        // Tapping the image closes the dialog, as a tap outside it does through
        // setCanceledOnTouchOutside.
        imageView.setOnClickListener(v -> getDialog().dismiss());
    }

    public void setImagePath(String filePath) {
        this.imagePath = filePath;
    }
}
