// Stand-in for FlycoDialog's ActionSheetDialog (obfuscated name a_2, as the callers use it): a
// bottom sheet that lists the items above a "取消" row, tells the listener which item was tapped
// and leaves dismissing to the caller; the cancel row dismisses it.
package com.flyco.dialog.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class a_2 extends Dialog {

    private final String[] items;
    private com.flyco.dialog.b.a_2 listener;
    private int itemTextColor = 0xFF44A2FF;
    private int listBgColor = 0xFFE5E5E5;
    private float itemTextSizeSp = 17.5f;
    private float itemHeightDp = 48f;
    private float cancelTextSizeSp = 17.5f;
    private float cornerRadiusDp = 5f;

    public a_2(Context context, String[] items, View animateView) {
        super(context);
        this.items = items == null ? new String[0] : items;
    }

    /** Item text colour. */
    public a_2 a(int color) {
        itemTextColor = color;
        return this;
    }

    /** Background colour of the item list and the cancel row. */
    public a_2 b(int color) {
        listBgColor = color;
        return this;
    }

    /** Item text size, sp. */
    public a_2 b(float sp) {
        itemTextSizeSp = sp;
        return this;
    }

    /** Row height, dp. */
    public a_2 c(float dp) {
        itemHeightDp = dp;
        return this;
    }

    /** Cancel text size, sp. */
    public a_2 d(float sp) {
        cancelTextSizeSp = sp;
        return this;
    }

    /** Corner radius, dp. */
    public a_2 a(float dp) {
        cornerRadiusDp = dp;
        return this;
    }

    /** Whether a title row is shown; this sheet is given no title text, so it draws none either way. */
    public a_2 a(boolean show) {
        return this;
    }

    /** Listener told of taps on items; read at tap time, so it may be set after show(). */
    public void a(com.flyco.dialog.b.a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        final int rowHeight = dp(itemHeightDp);
        int margin = dp(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        ListView list = new ListView(context);
        list.setBackground(rounded());
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setGravity(Gravity.CENTER);
                row.setTextColor(itemTextColor);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSizeSp);
                row.setMinHeight(rowHeight);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.a(parent, view, position, id);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(itemTextColor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSizeSp);
        cancel.setBackground(rounded());
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(listBgColor);
        bg.setCornerRadius(dp(cornerRadiusDp));
        return bg;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
