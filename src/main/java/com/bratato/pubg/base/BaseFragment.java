/*
 * Subclasses apply the slide-to-left transition to their host activity on every startActivity,
 * which needs the fragment to be attached.
 */
package com.bratato.pubg.base;

import android.content.Intent;

import com.bratato.common.base.CommonFragment;
import com.bratato.pubg.R;

public abstract class BaseFragment extends CommonFragment {

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.translate_to_left_in, R.anim.translate_to_left_out);
    }
}
