/*
 * Binds the game ID text box and the delete icon by id, throwing if either is missing. unbind
 * clears both fields, and a second unbind throws.
 */
package com.bratato.pubg.personal.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratato.pubg.R;

public class EditGameIdActivity_ViewBinding implements Unbinder {
    private EditGameIdActivity target;

    @UiThread
    public EditGameIdActivity_ViewBinding(EditGameIdActivity target, View source) {
        this.target = target;

        target.etGameId = Utils.findRequiredViewAsType(source, R.id.et_game_id, "field 'etGameId'", EditText.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditGameIdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etGameId = null;
        target.ivDelete = null;
    }
}
