/*
 * Shows one image passed by URL and lets the caller learn whether the user chose to delete it.
 * initViews reads image_url and image_pos from the launching intent, and initListeners loads that
 * URL with Glide over a default placeholder. A tap on the image just closes the screen.
 */
package com.bratato.pubg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bumptech.glide.Glide;

public class CheckImageActivity extends BaseActivity {


    @BindView(R.id.image_view)
    ImageView imageView;
    private String imageUrl;
    private int imagePos;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("image_url");
        imagePos = getIntent().getIntExtra("image_pos", 0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_image_layout;
    }

    @Override
    public void initListeners() {
        Glide.with(this).load(imageUrl).placeholder(R.drawable.default_image).into(imageView);
    }

    @OnClick({R.id.image_view, R.id.tv_delete})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.image_view:
                finish();

                break;
            case R.id.tv_delete:
                // The result goes back to whichever activity started this one for a result, so the
                // class set on this intent plays no part in delivery; image_pos tells the caller
                // which entry to remove.
                Intent intent = new Intent(this, ComplaintActivity.class);
                intent.putExtra("image_pos", imagePos);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
