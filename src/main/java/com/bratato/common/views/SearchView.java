/*
 * A search bar inflated from search_title_layout: an edit field, a clear icon shown only while
 * there is text, and a cancel text that can finish the hosting Activity. Every non-empty text
 * change goes to the SearchListener. The keyboard's search action trims the text and sends it to
 * SearchMessageNetworkData, or shows a toast when it is empty. A separate history keeps up to 10
 * recent queries, newest last, as a JSON list in preferences under SearchRecordList, and
 * saveSearchRecord reads, updates and rewrites the whole list on each call.
 */
package com.bratato.common.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.common.util.KeyboardUtils;
import com.bratato.common.util.PrefUtil;
import com.bratato.common.util.ToastUtil;
import com.bratato.component.basiclib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends FrameLayout {
    private EditText searchEdit;
    private ImageView clearButton;
    private Context context;
    private SearchListener searchListener;
    private SearchMessageNetworkData networkData;
    private TextView cancelButton;
    private List<String> recordList;

    public void setSearchNetworkData(SearchMessageNetworkData networkData) {
        this.networkData = networkData;
    }

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.search_title_layout, this);
        clearButton = (ImageView) view.findViewById(R.id.delete_search_iv);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        cancelButton = (TextView) view.findViewById(R.id.cancel_text);
        // The keyboard starts hidden when the view is built.
        setEjectKeyBoard(false);
        setupListeners();
    }

    public void setEjectKeyBoard(boolean b) {
        if (b) {
            KeyboardUtils.showSoftInput(searchEdit, context);
        } else {
            KeyboardUtils.hideSoftInput(searchEdit, context);
        }
    }

    public void setCancelTextColor(int color) {
        // Takes a color resource id, not a color value, since it is resolved through
        // ContextCompat.getColor.
        cancelButton.setTextColor(ContextCompat.getColor(context, color));
    }

    private void setupListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearButton.setVisibility(TextUtils.isEmpty(charSequence.toString()) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field, for example with the clear icon, sends nothing, so the
                // listener never receives empty text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (searchListener != null) {
                        searchListener.setSearchContentListener(editable.toString());
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the search action is consumed, and only once networkData is set; otherwise
            // false lets the default editor handling run.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && networkData != null) {
                String searchMessage = textView.getText().toString().trim();
                if (!TextUtils.isEmpty(searchMessage)) {
                    networkData.requestSearchMessage(searchMessage);
                } else {
                    ToastUtil.getInstance().showShortToastRes(R.string.search_key_none);
                }
                KeyboardUtils.hideSoftInput(searchEdit, context);
                return true;
            }
            return false;
        });
        clearButton.setOnClickListener((v) -> searchEdit.setText(""));
    }

    /**
     * Must be called for cancel to do anything; finishing requires the Context to be an Activity.
     */
    public void setCancelClickListener() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setEjectKeyBoard(false);
                ((Activity) context).finish();
            }
        });
    }

    public void setSearchMessage(String searchContent) {
        searchEdit.setText(searchContent);
    }

    public void saveSearchRecord(String data) {
        // Input equal to this fixed string is never recorded; data must be non-null.
        if (data.equals("请输入搜索内容")) {
            return;
        }
        // Index of an existing equal entry, or -1 when data is new.
        int k = -1;
        recordList = getSearchRecordList();
        if (recordList != null && recordList.size() > 0) {
            for (int i = 0; i < recordList.size(); i++) {
                String message = recordList.get(i);
                if (message.equals(data)) {
                    k = i;
                    break;
                }
            }
            // A new query is appended, and a full list drops its oldest entry first: with 10
            // entries a to j, saving k removes a.
            if (k < 0) {
                if (recordList.size() < 10) {
                    recordList.add(data);
                } else {
                    recordList.remove(recordList.get(0));
                    recordList.add(data);
                }
            } else {
                // A repeated query is moved to the end, so no duplicates are stored.
                recordList.remove(recordList.get(k));
                recordList.add(data);
            }

        } else {
            recordList = new ArrayList<>();
            recordList.add(data);
        }
        // The whole list is serialized and overwrites the stored value.
        String recordListStr = new Gson().toJson(recordList);
        PrefUtil.put(context, "SearchRecordList", recordListStr);
    }

    public List<String> getSearchRecordList() {
        // With nothing stored, the empty default makes Gson return null, which saveSearchRecord
        // treats as an empty history.
        String recordStr = (String) PrefUtil.get(context, "SearchRecordList", "");
        List<String> k = new Gson().fromJson(recordStr, new TypeToken<List<String>>() {
        }.getType());
        recordList = k;
        return k;
    }

    /**
     * Clears both the cached list and the stored key.
     */
    public void clearSearchRecord() {
        recordList = null;
        PrefUtil.remove(context, "SearchRecordList");
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void setSearchContentListener(String searchContent);
    }

    public interface SearchMessageNetworkData {
        void requestSearchMessage(String message);
    }
}
