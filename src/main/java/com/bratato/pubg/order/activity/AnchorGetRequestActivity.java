/*
 * Shows the anchor a full-screen dialog for incoming carpool requests and queues any that arrive
 * while it is open. start passes a request and its text as extras; onCreate and onNewIntent append
 * each non-null request to requestQueue and its text to contentQueue at the same index. Confirm
 * sends "yes" for the head request through OrderApi.wannaDrive, opens OrderMakeActivity with that
 * request's duration and user id, and closes. Cancel, a tap on the backdrop or Back sends "no" for
 * the head request. The screen then moves on to the next queued request, or closes when none
 * remain.
 */
package com.bratato.pubg.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratato.pubg.R;
import com.bratato.pubg.api.OrderApi;
import com.bratato.pubg.order.bean.AnchorAcceptMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播接收到的拼车请求页面
 */
public class AnchorGetRequestActivity extends Activity implements View.OnClickListener {


    private LinearLayout rootLayout;
    private RelativeLayout dialogLayout;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private TextView contentView;

    AnchorAcceptMsg acceptMsg;
    private String msgContent;
    List<AnchorAcceptMsg> requestQueue = new ArrayList<>();
    /**
     * The text of each pending request, in the same order as requestQueue.
     */
    List<String> contentQueue = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context; the two extras are
     * read back under the same keys in onCreate and onNewIntent.
     */
    public static void start(Context context, AnchorAcceptMsg msg, String content) {
        Intent toPlay = new Intent(context, AnchorGetRequestActivity.class);
        toPlay.putExtra("AnchorAcceptMsg", msg);
        toPlay.putExtra("msgContent", content);
        toPlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(toPlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any reject can happen, because rejectRequest posts the delayed re-show
        // through this handler.
        uiHandler = new Handler();
        acceptMsg = (AnchorAcceptMsg) getIntent().getSerializableExtra("AnchorAcceptMsg");
        msgContent = getIntent().getStringExtra("msgContent");
        // A null message is not queued, while confirm and reject both read index 0, so they rely
        // on at least one request having been queued.
        if (acceptMsg != null) {
            requestQueue.add(acceptMsg);
            contentQueue.add(msgContent);
        }
        setContentView(R.layout.order_activity_anchor_getrequest);
        // -1 is MATCH_PARENT for both sides, so the window covers the screen and the root layout
        // can catch taps outside the dialog.
        getWindow().setLayout(-1, -1);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        acceptMsg = (AnchorAcceptMsg) getIntent().getSerializableExtra("AnchorAcceptMsg");
        msgContent = getIntent().getStringExtra("msgContent");
        if (acceptMsg != null) {
            requestQueue.add(acceptMsg);
            contentQueue.add(msgContent);
        }
    }

    private void initViews() {

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        dialogLayout = (RelativeLayout) findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        rootLayout.setOnClickListener(this);
        dialogLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Prefixing "" turns a missing text into the word "null" rather than passing null to
        // setText.
        contentView.setText("" + msgContent);
    }

    @Override
    public void onClick(View v) {

        // dialogLayout has a listener but no case here, so taps inside the dialog are consumed
        // without closing, and only ll_root outside it rejects.
        switch (v.getId()) {
            case R.id.tv_cancel:
                rejectRequest();
                break;
            case R.id.ll_root:
                rejectRequest();
                break;
            case R.id.tv_confirm:
                // Only the head request is accepted; any others still queued are dropped when
                // finish closes the screen.
                OrderApi.getInstance().wannaDrive(requestQueue.get(0).getUser_id(), "yes", null);
                OrderMakeActivity.openWithDuration(this, requestQueue.get(0).getDuration(), requestQueue.get(0).getUser_id());
                finish();
                break;
        }
    }

    private void rejectRequest() {
        OrderApi.getInstance().wannaDrive(requestQueue.get(0).getUser_id(), "no", null);
        // 还有待处理的请求时，隐藏后重新显示弹窗
        if (requestQueue.size() > 1) {
            // Removing index 0 from both lists keeps them aligned. With queues [A, B], rejecting
            // sends "no" for A, leaves [B] and shows B's text.
            requestQueue.remove(0);
            contentQueue.remove(0);
            contentView.setText("" + contentQueue.get(0));
            // The dialog is hidden and shown again 200 ms later so the switch to the next request
            // is visible.
            dialogLayout.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialogLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            finish();
        }

    }

    /**
     * Built in onCreate on the main thread, so posted runnables touch views on the UI thread.
     */
    Handler uiHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a reject of the head request and is not passed on, so it never just
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rejectRequest();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
