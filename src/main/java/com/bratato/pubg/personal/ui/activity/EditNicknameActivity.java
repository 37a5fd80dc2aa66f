/*
 * Edits a nickname passed in the "nickName" intent extra and, on save, posts an EditEvent with
 * code 0 and the trimmed text on the default EventBus, then closes. initViews only reads the
 * extra, and initListeners relies on it having done so: it fills and focuses the field, shows the
 * soft input, then calls registerReceivers. registerReceivers sets up the title bar through
 * initIntentData, then wires the clear icon and a text watcher. The watcher keeps the clear icon
 * visible only while there is text and caps the entry at the width of ten characters at the
 * field's text size.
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
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.pubg.R;
import com.bratato.pubg.base.BaseActivity;
import com.bratato.pubg.personal.event.EditEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑昵称
 */

public class EditNicknameActivity extends BaseActivity {
    @BindView(R.id.et_nick)
    EditText etNick;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    private String nickName;


    @Override
    public void initViews(Bundle savedInstanceState) {
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_nick_layout;
    }

    @Override
    public void initListeners() {
        // The icon starts visible whenever the extra was present, even if it is an empty string.
        ivDelete.setVisibility(nickName == null ? View.GONE : View.VISIBLE);
        if (nickName != null) {
            etNick.setText(nickName);
            // Puts the caret after the prefilled text, e.g. "abc" gives position 3.
            etNick.setSelection(nickName.length());
        }else{
            etNick.setSelection(0);
        }
        AppUtils.showSoftInput(this);
        etNick.setFocusable(true);
        etNick.setFocusableInTouchMode(true);
        etNick.requestFocus();

        registerReceivers();
    }

    private void registerReceivers() {
        initIntentData();
        ivDelete.setOnClickListener(v -> etNick.setText(""));
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputed on every edit, so clearing the field through the icon also hides the
                // icon.
                ivDelete.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                float textSize = etNick.getTextSize();
                // 限制昵称的显示宽度为 10 个字符
                boolean deo = DistanceUtil.isWithinWidth(charSequence.toString().trim(), textSize * 10, textSize);
                // The check measures the trimmed text, so leading and trailing spaces do not count
                // toward the limit, but clipping is applied to the untrimmed string. The setText
                // below runs this watcher again with the clipped text.
                if (!deo) {
                    etNick.setText(DistanceUtil.clipToWidth(charSequence.toString(), textSize * 10, textSize));
                    // The caret goes to the trimmed length, e.g. a clipped "abcdef " leaves it at
                    // 6.
                    etNick.setSelection(etNick.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initIntentData() {
        showTitleBar();
        getTitleBar().setTitle(getString(R.string.nick_name));
        getTitleBar().setOnBackListener(v -> finish());
        getTitleBar().setRightButton(true, getString(R.string.save), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Trimming turns a whitespace-only entry into an empty string, which is refused
                // with a toast instead of being saved.
                nickName = etNick.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.getInstance().showShortToast("昵称不能输入为空");
                } else {
                    // Code 0 is what listeners of EditEvent receive for this field; the screen
                    // finishes only after a non-empty name is posted.
                    EventBus.getDefault().post(new EditEvent(0, nickName));
                    finish();
                }
            }
        });
    }
}
