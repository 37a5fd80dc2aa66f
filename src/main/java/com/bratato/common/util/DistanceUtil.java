/*
 * Static text helpers for lists and inputs: number, count and distance formatting, width measuring
 * and clipping with a Paint, null-to-empty conversion and phone-number checks. ellipsize builds on
 * fitsWidth and clipToWidth, and both of those call measure. Many public methods are aliases that
 * forward to one implementation. loadCities is the only instance method; it builds one CityItem
 * per entry of a string array resource.
 */
package com.bratato.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bratato.common.support.gallery.model.CityItem;
import com.bratato.component.basiclib.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 距离、数量、时长的显示格式，文字宽度的测量与截断，手机号校验，城市列表
 */
public class DistanceUtil {

    /**
     * Matches exactly eleven digits: a leading 1, then a digit from 3 to 9, then nine more, with
     * nothing before or after.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String ELLIPSIS = "...";

    // ---------------- 数字 ----------------

    public static String format(String format, double value) {
        // Locale.CHINA fixes the decimal separator as a dot, whatever the device language.
        return String.format(Locale.CHINA, format, value);
    }

    public static String formatNumber(String format, double value) {
        return format(format, value);
    }

    public static String formatDuration(String format, Double value) {
        return String.format(Locale.CHINA, format, value);
    }

    /**
     * 数量：一万及以上显示为“x.x万”，空或非数字原样（空为“0”）
     */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            double value = Double.parseDouble(count);
            // From 10000 up, divides by 10000 and rounds to one decimal. For example, "12345"
            // gives 1.2345, rounded to 1.2 and shown as "1.2万"; "20000" gives 2.0, stripped to
            // "2万".
            if (value >= 10000) {
                return new BigDecimal(value / 10000).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万";
            }
            // Building from the original string keeps its digits, and toPlainString avoids
            // exponent form after stripping. For example, "1200" stays "1200" and "100.50" becomes
            // "100.5".
            return new BigDecimal(count).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Also reached for "NaN" or "Infinity": they parse as doubles but not as BigDecimal,
            // so they come back unchanged.
            return count;
        }
    }

    public static String formatNumber(String count) {
        return formatCount(count);
    }

    /**
     * 距离（米）：不足1000米显示“xxxm”，否则“x.xkm”
     */
    public static String format(String distance) {
        if (TextUtils.isEmpty(distance)) {
            return "";
        }
        try {
            double meters = Double.parseDouble(distance);
            if (meters < 1000) {
                // The cast truncates, so "999.9" shows as "999m".
                return String.format(Locale.CHINA, "%dm", (int) meters);
            }
            // For example, "1234" gives "1.2km".
            return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
        } catch (NumberFormatException e) {
            return distance;
        }
    }

    public static String formatDistance(String distance) {
        return format(distance);
    }

    // ---------------- 文字宽度 ----------------

    private static float measure(String text, float textSize) {
        // A fresh Paint with only the text size set, so measuring uses the default typeface rather
        // than a TextView's own.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 以 textSize 大小绘制时，text 的宽度不超过 maxWidth
     */
    public static boolean fitsWidth(String text, float maxWidth, float textSize) {
        // Null or empty text always counts as fitting.
        return TextUtils.isEmpty(text) || measure(text, textSize) <= maxWidth;
    }

    public static boolean isWithinWidth(String text, float maxWidth, float textSize) {
        return fitsWidth(text, maxWidth, textSize);
    }

    public static boolean fitsInWidth(String text, float maxWidth, float textSize) {
        return fitsWidth(text, maxWidth, textSize);
    }

    public static boolean isTextFit(String text, float maxWidth, float textSize) {
        return fitsWidth(text, maxWidth, textSize);
    }

    /**
     * 截取能放进 maxWidth 的最长前缀（用于限制输入）
     */
    public static String clipToWidth(String text, float maxWidth, float textSize) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int end = text.length();
        // Drops one character at a time from the end and measures again, so the cost grows with
        // text length. Returns "" when not even the first character fits.
        while (end > 0 && measure(text.substring(0, end), textSize) > maxWidth) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * 超出 maxWidth 时截断并以“...”结尾，整体不超过 maxWidth（用于显示）
     */
    public static String ellipsize(String text, float maxWidth, float textSize) {
        if (fitsWidth(text, maxWidth, textSize)) {
            // Null text also lands here, since it counts as fitting, and comes back as "".
            return text == null ? "" : text;
        }
        // The width of "..." is taken off the budget first, so the clipped prefix plus the
        // ellipsis stays within maxWidth.
        return clipToWidth(text, maxWidth - measure(ELLIPSIS, textSize), textSize) + ELLIPSIS;
    }

    public static String truncateToWidth(String text, float maxWidth, float textSize) {
        return ellipsize(text, maxWidth, textSize);
    }

    public static String ellipsizeText(String text, float maxWidth, float textSize) {
        return ellipsize(text, maxWidth, textSize);
    }

    // ---------------- 文本 ----------------

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String safeText(String text) {
        return nullToEmpty(text);
    }

    public static String orEmpty(String text) {
        return nullToEmpty(text);
    }

    public static String toDisplayText(String text) {
        return nullToEmpty(text);
    }

    public static boolean isPhoneNumber(String phone) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isPhoneValid(String phone) {
        return isPhoneNumber(phone);
    }

    // ---------------- 城市 ----------------

    public List<CityItem> loadCities(Context context) {
        List<CityItem> cities = new ArrayList<>();
        // One CityItem per array entry, kept in resource order.
        for (String name : context.getResources().getStringArray(R.array.common_city_list)) {
            cities.add(new CityItem(name));
        }
        return cities;
    }
}
