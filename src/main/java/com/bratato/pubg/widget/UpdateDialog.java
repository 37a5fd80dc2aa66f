/*
 * Shows an update prompt in a custom dialog. showUpdate stores the prompt and builds the dialog
 * with its header, body and button texts, and show must be called afterwards to display it. The
 * cancel icon closes the dialog directly, while the button only forwards this wrapper and the
 * prompt to the listener, which decides whether to dismiss. show and dismiss act only when the
 * context is an Activity that is not finishing.
 */
package com.bratato.pubg.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.util.GsonHelper;
import com.bratato.common.util.Logger;
import com.bratato.pubg.R;
import com.bratato.pubg.mode.UpdatePrompt;

/**
 * Description:应用更新对话框
 */

public class UpdateDialog {
    private Dialog dialog;
    private Context context;
    private HintListener hintListener;
    private UpdatePrompt updatePrompt;

    public UpdateDialog(@NonNull Context context, HintListener hintListener) {
        this.context = context;
        this.hintListener = hintListener;
    }

    /**
     * Builds a new Dialog on each call and replaces the field, so later show and dismiss calls act
     * on the newest one; nothing is displayed until show runs.
     */
    public void showUpdate(UpdatePrompt updatePrompt) {
        this.updatePrompt = updatePrompt;
        buildDialog();
    }

    private void buildDialog() {
        dialog = new Dialog(context, R.style.hint_dialog);
        dialog.setContentView(R.layout.hint_dialog_layout);
        dialog.setCancelable(true);
        ImageView cancelIv = (ImageView) dialog.findViewById(R.id.update_cancel_iv);
        TextView hintHeaderTV = (TextView) dialog.findViewById(R.id.hint_header);
        TextView hintBodyTV = (TextView) dialog.findViewById(R.id.hint_body);
        TextView hintFootTV = (TextView) dialog.findViewById(R.id.hint_foot);
        Logger.log("UpdateDialog", "更新啊啊啊啊" + GsonHelper.getInstance().toJson(updatePrompt));
        // A null prompt, or an empty field within it, leaves the text that the layout already
        // holds.
        if (updatePrompt != null) {
            if (!TextUtils.isEmpty(updatePrompt.update_prompt.prompt_header)) {
                hintHeaderTV.setText(updatePrompt.update_prompt.prompt_header);
            }
            if (!TextUtils.isEmpty(updatePrompt.update_prompt.prompt_body)) {
                hintBodyTV.setText(updatePrompt.update_prompt.prompt_body);
            }
            if (!TextUtils.isEmpty(updatePrompt.update_prompt.prompt_button)) {
                hintFootTV.setText(updatePrompt.update_prompt.prompt_button);
            }
        }
        // Calls Dialog.dismiss directly, so it skips the Activity check that dismiss() applies.
        cancelIv.setOnClickListener(v -> dialog.dismiss());
        // The dialog is not closed here. The listener receives this wrapper so it can call
        // dismiss() itself, and it is invoked even when the prompt was null.
        hintFootTV.setOnClickListener(v -> hintListener.sureListener(UpdateDialog.this, updatePrompt));
    }

    public void show() {
        // With a non-Activity context nothing is shown; a finishing Activity, or a call before
        // showUpdate has built the dialog, is ignored as well.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    public void dismiss() {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public interface HintListener {
        void sureListener(UpdateDialog dialog, UpdatePrompt updatePrompt);
    }
}
