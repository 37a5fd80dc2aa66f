/*
 * Styles label TextViews in code. It can color segments of one string with spans, build a new
 * rounded GradientDrawable background, set a left compound icon, or pick a gender icon. The many
 * public names are overloads and aliases that reach one of three cores: setSpannableText, the
 * eight-argument setTextDrawable and setLeftDrawable. Every color argument is a resource id
 * resolved with ContextCompat.getColor, so a raw color int fails the resource lookup.
 */
package com.bratato.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratato.component.basiclib.R;

/**
 * 标签类TextView的样式：圆角背景（可带描边）、分段着色文字、左侧图标、性别图标
 */
public class TextDrawableUtil {

    /**
     * 文字为 pre + value + post，三段分别着色（颜色均为资源id）
     */
    public static void setSpannableText(Context context, TextView textView, String pre, String value, String post,
                                        int preColorRes, int valueColorRes, int postColorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Segments are appended in order and each span covers only its own range, e.g. pre "x",
        // value "12", post "km" give spans 0-1, 1-3 and 3-5.
        append(context, builder, pre, preColorRes);
        append(context, builder, value, valueColorRes);
        append(context, builder, post, postColorRes);
        textView.setText(builder);
    }

    private static void append(Context context, SpannableStringBuilder builder, String text, int colorRes) {
        // A null segment adds no text and no span; an empty one adds a zero-length span.
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking this color.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setTextDrawable(Context context, TextView textView, String pre, String value, String post,
                                       int preColorRes, int valueColorRes, int postColorRes) {
        setSpannableText(context, textView, pre, value, post, preColorRes, valueColorRes, postColorRes);
    }

    /**
     * 数量 + 单位，如 “12” “次开车”
     */
    public static void setCountText(Context context, TextView textView, String count, String unit,
                                    int countColorRes, int unitColorRes) {
        // The empty prefix puts the count at the start, colored with countColorRes.
        setSpannableText(context, textView, "", count, unit, countColorRes, countColorRes, unitColorRes);
    }

    /**
     * 文字、文字颜色，圆角背景（radius、strokeWidth 单位dp，颜色均为资源id）
     */
    public static void setTextDrawable(Context context, TextView textView, String text, int textColorRes, int bgColorRes,
                                       int radius, int strokeWidth, int strokeColorRes) {
        // A new drawable on each call, so views never share one mutable background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, bgColorRes));
        // radius is in dp, e.g. 4 dp at density 3 gives 12 px.
        bg.setCornerRadius(DensityUtil.dp2px(radius, context));
        // A zero or negative width draws no border, and strokeColorRes is then never resolved.
        if (strokeWidth > 0) {
            bg.setStroke(DensityUtil.dp2px(strokeWidth, context), ContextCompat.getColor(context, strokeColorRes));
        }
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, textColorRes));
        textView.setBackground(bg);
    }

    public static void setTextDrawable(Context context, TextView textView, String text, int textColorRes, int bgColorRes, int radius) {
        // With stroke width 0, the stroke color passed here is never used.
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius, 0, bgColorRes);
    }

    public static void setStyle(Context context, TextView textView, String text, int textColorRes, int bgColorRes, int radius) {
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius);
    }

    public static void setStyle(Context context, TextView textView, String text, int textColorRes, int bgColorRes,
                                int radius, int strokeWidth, int strokeColorRes) {
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius, strokeWidth, strokeColorRes);
    }

    public static void setLabelStyle(Context context, TextView textView, String text, int textColorRes, int bgColorRes, int radius) {
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius);
    }

    public static void setRoundText(Context context, TextView textView, String text, int textColorRes, int bgColorRes, int radius) {
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius);
    }

    public static void setRoundStrokeText(Context context, TextView textView, String text, int textColorRes, int bgColorRes,
                                          int radius, int strokeWidth, int strokeColorRes) {
        setTextDrawable(context, textView, text, textColorRes, bgColorRes, radius, strokeWidth, strokeColorRes);
    }

    /**
     * 文字左侧的图标；drawableRes 为 -1 时去掉图标。paddingDp 为图标与文字的间距
     */
    public static void setLeftDrawable(Context context, TextView textView, int drawableRes, int paddingDp) {
        Drawable drawable = null;
        if (drawableRes != -1) {
            drawable = ContextCompat.getDrawable(context, drawableRes);
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
            // here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Also clears the top, right and bottom icons; a null drawable removes the left one.
        textView.setCompoundDrawables(drawable, null, null, null);
        // The padding is still applied when the icon is removed.
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(paddingDp, context));
    }

    public static void setDrawable(Context context, TextView textView, int drawableRes, int paddingDp) {
        setLeftDrawable(context, textView, drawableRes, paddingDp);
    }

    /**
     * 性别图标：“1”男，“2”女，其他隐藏
     */
    public static void setGenderIcon(ImageView imageView, String gender) {
        // Calling equals on the literal lets a null gender reach the hidden branch without error.
        if ("1".equals(gender)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.boy_gender);
        } else if ("2".equals(gender)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.girl_gender);
        } else {
            // GONE also frees the icon's layout space, unlike INVISIBLE.
            imageView.setVisibility(View.GONE);
        }
    }
}
