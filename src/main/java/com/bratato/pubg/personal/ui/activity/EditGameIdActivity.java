/*
 * Edits a game ID. The text box is filled from the "gameId" intent extra, and a delete icon shows
 * whenever there is text. Save in the title bar trims the input, rejects an empty value with a
 * toast, posts EditEvent(1, id) on EventBus and closes the page. The new value leaves the page
 * only through that event, not through an activity result.
 */
package com.bratato.pubg.personal.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.bratato.common.util.AppUtils;
import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.event.EditEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改游戏ID
 */

public class EditGameIdActivity extends BaseActivity {

    @BindView(R.id.et_game_id)
    EditText etGameId;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    private String gameId;

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_game_id_layout;
    }

    @Override
    public void initListeners() {
        gameId = getIntent().getStringExtra("gameId");
        // The first visibility check tests the extra for null, not empty, so an empty extra still
        // shows the icon until the first edit.
        ivDelete.setVisibility(gameId == null ? View.GONE : View.VISIBLE);
        if (gameId != null) {
            etGameId.setText(gameId);
            // Puts the cursor after the prefilled text.
            etGameId.setSelection(gameId.length());
        } else {//直接 设置光标焦点顶格
            etGameId.setSelection(0);
        }
        // The keyboard is hidden before the text box asks for focus.
        AppUtils.hideSoftInput(this);//先隐藏一下
        //防止父类获取焦点抢走焦点
        etGameId.setFocusable(true);
        etGameId.setFocusableInTouchMode(true);
        etGameId.requestFocus();
        registerReceivers();
    }

    private void registerReceivers() {
        initIntentData();
        etGameId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the icon tracks whether any text is present.
                ivDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the text fires the watcher above, which hides the icon.
        ivDelete.setOnClickListener(v -> etGameId.setText(""));
    }

    private void initIntentData() {
        showTitleBar();
        getTitleBar().setOnBackListener(v -> finish());
        getTitleBar().setTitle(getString(R.string.game_id));
        getTitleBar().setRightButton(true, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed, so input of only spaces becomes empty and is rejected.
                gameId = etGameId.getText().toString().trim();
                if (TextUtils.isEmpty(gameId)) {
                    ToastUtil.getInstance().showShortToast("游戏ID不能输入为空");
                    return;
                }
                // The 1 is the event's first argument and is passed along unchanged. The page
                // closes only after the event has been posted.
                EventBus.getDefault().post(new EditEvent(1, gameId));
                finish();
            }
        });
    }
}
