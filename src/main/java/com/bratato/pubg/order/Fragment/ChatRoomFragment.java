/*
 * Shows a chat room as a scrolling message list with a text box and an image picker, built on
 * ChatRoomBaseFragment, which supplies roomId, msgQueue, listener, room entry and message sending.
 * initData reads the user and room ids from the arguments and creates the adapter, and initView
 * wires the list, the keyboard watcher and the click handlers, then enters the room when a room id
 * exists. initArguments hides the list behind a tappable error text that retries entry, and
 * onEnterRoomSuccess reverses this. Messages arriving through notifyItemsInserted either follow
 * the bottom of the list or raise an unread counter shown in a notice. The input bar is placed
 * above the soft keyboard while it is open and hidden when it closes.
 */
package com.bratato.pubg.order.Fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bratato.common.util.SoftKeyboardStateWatcher;
import com.bratato.common.util.UiUtils;
import com.bratato.common.util.DensityUtil;
import com.bratato.common.util.ScreenUtil;
import com.bratato.common.util.DistanceUtil;
import com.bratato.common.views.SpaceItemDecoration;
import com.bratato.pubg.R;
import com.bratato.pubg.order.adapter.ChatRoomAdapter;

public class ChatRoomFragment extends ChatRoomBaseFragment implements View.OnClickListener, SoftKeyboardStateWatcher.SoftKeyboardStateListener {
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.input_container)
    RelativeLayout input_container;

    @BindView(R.id.rcl_chat)
    RecyclerView rcl_chat;
    @BindView(R.id.tv_chat_msg_notice)
    TextView tv_chat_msg_notice;
    @BindView(R.id.tv_error_text)
    TextView tv_error_text;
    @BindView(R.id.iv_chat_send_img)
    ImageView iv_chat_send_img;
    @BindView(R.id.iv_chat_send_img_true)
    ImageView iv_chat_send_img_true;
    @BindView(R.id.et_chat_msg_true)
    EditText et_chat_msg;
    @BindView(R.id.tv_chat_msg)
    TextView tv_chat_msg;
    private ChatRoomAdapter adapter;
    private String userId;
    /**
     * Messages inserted while the user was scrolled away from the bottom; reset to zero when the
     * list reaches the bottom, when the notice is tapped or when an insert scrolls to the end.
     */
    private int unreadCount;
    private Context context;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caps the input at a drawn width of 150 times the current text size (for a 40 px
            // size, 6000 px); the fit test uses the trimmed text but the clip uses the full text,
            // and the cursor is then moved to the length of the trimmed result.
            float textSize = et_chat_msg.getTextSize();
            if (!DistanceUtil.fitsWidth(s.toString().trim(), 150 * textSize, textSize)) {
                et_chat_msg.setText(DistanceUtil.clipToWidth(s.toString(), 150 * textSize, textSize));
                et_chat_msg.setSelection(et_chat_msg.getText().toString().trim().length());
            }
        }
    };

    private View.OnKeyListener sendKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key release of Enter or D-pad center, so each press is handled once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    String s = et_chat_msg.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        // Empty or whitespace-only input is not sent; a toast asks for chat
                        // content instead.
                        Toast.makeText(context, "请输入聊天内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // The box is cleared and the keyboard hidden before the trimmed text is
                        // handed to sendTextMessage.
                        et_chat_msg.setText("");
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }
                        sendTextMessage(s);
                    }
                }
            }
            // Returns false in every case, so the key event is never consumed here and still
            // reaches the default handling.
            return false;
        }
    };

    public static ChatRoomFragment newInstance(String userId, String object_id) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        // The keys "user_id" and "room_id" must match the ones initData reads back.
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("room_id", object_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, not the passed context, is kept; it serves the adapter, toasts,
        // system services and the content resolver.
        this.context = getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chart_fragment_room;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // setupRecyclerView and setupListeners in initView use adapter, so it has to exist before
        // initView runs.
        adapter = new ChatRoomAdapter(context);
        handler = new Handler();
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            // roomId is an inherited field; with no arguments it keeps its earlier value, and
            // initView only enters the room when it is non-null.
            roomId = getArguments().getString("room_id");
        }
    }

    @Override
    protected void initArguments() {
        rcl_chat.setVisibility(View.GONE);
        tv_error_text.setVisibility(View.VISIBLE);
        tv_error_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterChatRoom();
            }
        });
    }

    @Override
    protected void onEnterRoomSuccess() {
        tv_error_text.setVisibility(View.GONE);
        rcl_chat.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        setupRecyclerView();
        setupListeners();
        // The input method service is fetched once and cached for sendKeyListener and the
        // tv_chat_msg click.
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The watcher reports keyboard changes back to onSoftKeyboardOpened and
        // onSoftKeyboardClosed on this fragment.
        SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(rootView, context);
        watcher.addListener(this);
        et_chat_msg.setOnKeyListener(sendKeyListener);
        et_chat_msg.addTextChangedListener(textWatcher);
        tv_chat_msg.setOnClickListener(this);
        iv_chat_send_img.setOnClickListener(this);
        iv_chat_send_img_true.setOnClickListener(this);
        tv_chat_msg_notice.setOnClickListener(this);
        if (roomId != null) {
            enterChatRoom();
        }
    }

    private void setupListeners() {
        adapter.setOnMessageClickListener(new ChatRoomAdapter.OnMessageClickListener() {
            @Override
            public void onShowImage(String path) {
                // Message taps are forwarded to the inherited listener only when one is set, and
                // ignored otherwise.
                if (listener != null)
                    listener.onShowImage(path);
            }

            @Override
            public void onShowUser(String userMuid) {
                if (listener != null)
                    listener.onShowUser(userMuid);
            }
        });
        rcl_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) being false means the list sits at its bottom, so every
                // pending message counts as seen.
                if (!rcl_chat.canScrollVertically(1)) {
                    tv_chat_msg_notice.setVisibility(View.GONE);
                    unreadCount = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chat_msg_notice:
                // Jumps to the last item and clears the unread notice and counter.
                rcl_chat.scrollToPosition(adapter.getItemCount() - 1);
                tv_chat_msg_notice.setVisibility(View.GONE);
                unreadCount = 0;
                break;
            case R.id.iv_chat_send_img:
            case R.id.iv_chat_send_img_true:
                UiUtils.recordEvent(context, "3000012");
                openImagePicker();
                break;
            case R.id.tv_chat_msg:
                // Focuses the real input and toggles the soft keyboard, which then drives
                // onSoftKeyboardOpened.
                et_chat_msg.requestFocus();
                inputMethodManager.toggleSoftInput(0, 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupRecyclerView() {
        rcl_chat.setLayoutManager(new LinearLayoutManager(context));
        rcl_chat.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dpToPx(3)));
        rcl_chat.setAdapter(adapter);
        adapter.setQueue(msgQueue);
        rcl_chat.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void notifyItemsInserted(int start, int count, boolean isCon) {
        // The bottom check runs before the adapter is notified, since the new rows would otherwise
        // make the list scrollable again.
        boolean isScrollBottom = !rcl_chat.canScrollVertically(1);
        adapter.notifyItemRangeInserted(start, count);
        // If the user was scrolled up and isCon is false, the new count is added and shown, capped
        // as "99+": 97 unread plus 5 new gives 102, displayed as 99+. Otherwise the counter resets
        // and the list follows the newest item.
        if (!isScrollBottom && !isCon) {
            unreadCount = unreadCount + count;
            tv_chat_msg_notice.setText(getString(R.string.chart_text_notice_new_message, unreadCount <= 99 ? unreadCount : "99+"));
            tv_chat_msg_notice.setVisibility(View.VISIBLE);
        } else {
            unreadCount = 0;
            rcl_chat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }


    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) input_container.getLayoutParams();
        int inputContainerHeight = input_container.getHeight();
        // fallback height while the container has not been laid out yet
        if (inputContainerHeight == 0) {
            inputContainerHeight = 138;
        }
        // Puts the bar's top just above the keyboard: root height minus keyboard height minus bar
        // height, plus status and navigation bar heights. With root 1800, keyboard 700, bar 138,
        // status 60 and navigation 0, topMargin is 1022.
        layoutParams.topMargin = rootView.getHeight() - keyboardHeightInPx - inputContainerHeight + DensityUtil.getStatusBarHeight(context) + DensityUtil.getNavigationBarHeight(getActivity());
        input_container.setLayoutParams(layoutParams);
        // The bar is shown through the handler 50 ms after the new margin is set, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                input_container.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // INVISIBLE hides the bar while keeping its space in the layout; the list then jumps to
        // the newest message if there is any.
        input_container.setVisibility(View.INVISIBLE);
        if (rcl_chat != null && adapter != null && adapter.getItemCount() > 0) {
            rcl_chat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 3 is the one openImagePicker uses; the picked image's URI is turned
                // into a file path, which can be null, before sendImageMessage.
                case 3://选取图片
                    if (data != null)
                        sendImageMessage(getPathFromUri(data.getData()));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openImagePicker() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*"); // 设置文件类型
        startActivityForResult(intentFromGallery, 3);
    }

    /**
     * A URI with no scheme or the file scheme yields its path directly. A content URI is queried
     * for the MediaStore DATA column of its first row, and the cursor is closed even if the lookup
     * throws. A null URI, a null cursor or any other scheme returns null.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int nphotoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(nphotoIndex);
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }
}
