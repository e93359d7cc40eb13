/*
 * Static helpers for Android UI work: styling a keyword inside text with spans, showing and hiding
 * the soft keyboard, coloring the status bar and darkening its icons, starting activities,
 * animating a background color and converting dp to pixels. Both light-status-bar methods end in
 * one reflection-based vendor hook. Every activity-start overload funnels into
 * startActivityWithOptions, where a request code of -1 selects a plain start. The class keeps no
 * state of its own, so its methods can be called in any order.
 */
package app.json;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import uikit.R;

public class UiUtils {

    /**
     * 高亮显示指定文本中的关键词，实现文本变化效果
     * @param content 原始文本内容
     * @param keyword 需要高亮显示的关键词
     * @param highlightColor 关键词的高亮显示颜色，使用@ColorInt注解标识颜色值
     * @param highlightTextSize 关键词的字体大小，如果为-1则不改变字体大小
     * @param highlightTextStyle 关键词的字体样式，如果为-1则不改变字体样式
     * @return 返回带有高亮效果的CharSequence
     */
    public static CharSequence highlightText(String content, String keyword, @ColorInt int highlightColor, int highlightTextSize, int highlightTextStyle) {
        // 当内容或关键词为空时，直接返回原始内容
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            // An empty or null content or keyword returns content itself, a plain String with no
            // spans.
            return content;
        }

        // 获取关键词在内容中的起始索引，若不存在则返回-1
        int start = content.indexOf(keyword);

        // 当关键词存在时，进行高亮显示的处理
        if (start >= 0) {
            // 创建SpannableString对象以支持富文本效果
            SpannableString spannableString = new SpannableString(content);

            // 设置高亮颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);

            // 将高亮颜色应用到关键词范围
            spannableString.setSpan(colorSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // -1 is the skip value; any other size, including 0, is applied, and the one-argument
            // AbsoluteSizeSpan reads it as pixels, not sp.
            if(highlightTextSize > -1) {
                // 设置高亮字体大小
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(highlightTextSize);
                // 将高亮字体大小应用到关键词范围
                spannableString.setSpan(textSizeSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The value goes straight to StyleSpan, so it should be a Typeface style constant such
            // as Typeface.BOLD; the color span is applied whenever a match exists.
            if(highlightTextStyle > -1) {
                // 设置高亮字体样式
                StyleSpan boldSpan = new StyleSpan(highlightTextStyle);
                // 将高亮字体样式应用到关键词范围
                spannableString.setSpan(boldSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Only the first, case-sensitive match is styled: content "find me, find" with keyword
            // "find" gives start 0 and spans from 0 to 4, while the second "find" stays plain.
            return spannableString;
        }
        // 当关键词不存在时，直接返回原始内容
        return content;
    }

    /**
     * 隐藏软键盘方法
     *
     * @param editText 当前获得焦点的 EditText
     */
    public static void hideSoftKeyboard(@NonNull EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getSystemService can return null, hence the guard; hiding is keyed on the EditText's
            // window token, with flag 0 for no special behavior.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 根据输入的第二个参数匹配第一个字符串，将匹配上的字符串高亮显示。
     *
     * @param textView 需要设置高亮效果的 TextView
     * @param text 需要匹配高亮的字符串
     * @param key 用来匹配的关键字
     * @param keyColor 匹配上的明文颜色
     */
    public static void highlightMatch(@NonNull TextView textView, String text, String key, @ColorInt int keyColor) {
        // Unlike highlightText, this variant writes to the TextView itself, matches
        // case-insensitively and sets the text on every path, with or without a span.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            textView.setText(text); // 当关键字为空时，显示原文本
            return;
        }
        // Example: text "Hello World" and key "world" lowercase to "hello world" and "world",
        // giving start 6, so the span covers 6 to 11, the original "World".
        int start = text.toLowerCase().indexOf(key.toLowerCase()); // 忽略大小写进行匹配
        // The index comes from lowercased copies, whose length can differ from the original for
        // some characters, so the end is checked against the original text because setSpan throws
        // on an out-of-range end.
        if (start >= 0 && (start + key.length()) <= text.length()) { // 确保下标在字符串长度范围内
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(keyColor); // 创建颜色Span
            // 设置高亮效果
            spannableString.setSpan(colorSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置沉浸式状态栏颜色
     *
     * @param activity 当前Activity
     * @param color 状态栏颜色值，如 Color.RED
     */
    public static void setStatusBarColor(Activity activity,@ColorInt int color) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag set, otherwise the
        // window keeps its own translucent bar and the color below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 将状态栏设置为亮色模式（深色图标），原有的系统UI可见性标志会被覆盖
     * @param activity 当前活动实例
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setLightStatusBar(Activity activity) {
        // 将状态栏设置为亮色模式，即状态栏图标为深色
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        // setSystemUiVisibility above replaced the whole flag set, so flags set earlier, such as
        // fullscreen, are dropped; the vendor hook then covers older devices of one brand.
        setMiuiStatusBarDarkMode(activity, true);
    }

    /**
     * 将状态栏设置为亮色模式（深色图标），同时保留原有的系统UI可见性标志
     *
     * 此方法在窗口装饰视图原有的系统UI可见性标志上追加亮色状态栏标志，
     * 不会影响到其他系统UI的显示。
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setLightStatusBarPreserving(Activity activity) {
        // 获取当前的系统UI可见性标志
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();

        // 使用按位或运算符(|)合并当前的系统UI可见性标志和明亮状态栏标志，
        // 然后将合并后的标志设置回窗口装饰视图，以实现状态栏的明亮色设置
        activity.getWindow().getDecorView().setSystemUiVisibility(
                flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        // With OR, earlier flags survive: a decor view already using
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN keeps it and gains the light-bar bit.
        setMiuiStatusBarDarkMode(activity, true);
    }

    /**
     * 为小米MIUI设置状态栏深色模式
     * 此方法仅在Android 8.0以下的小米设备上生效，用于控制状态栏的深色模式
     *
     * @param activity 当前的活动上下文
     * @param darkMode 是否开启深色模式
     *                 true: 开启深色模式
     *                 false: 关闭深色模式
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        // 检查是否为小米MIUI系统且版本低于Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && "Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            // The class comes from the runtime window object because setExtraFlags is looked up on
            // that concrete class, not on Window.
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                // 反射获取MIUI状态栏深色模式相关的类和字段
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // On devices without this class or field, the exception ends the attempt and the
                // method silently does nothing.
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored and only the flag
                // bit is read.
                int darkModeFlag = field.getInt(layoutParams);

                // 反射获取设置扩展标志的方法
                Method extraMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
                // 根据darkMode参数设置或清除深色模式标志
                if (darkMode) {
                    // The two calls show the argument order as value, then mask: passing the flag
                    // as both sets the bit, and value 0 below clears it.
                    extraMethod.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
                } else {
                    extraMethod.invoke(activity.getWindow(), 0, darkModeFlag);
                }
            } catch (Exception e) {
                // 捕获并忽略反射过程中可能出现的异常
            }
        }
    }

    /**
     * 显示软键盘
     *
     * @param editText 需要显示软键盘的EditText
     */
    public static void showSoftKeyboard(@NonNull EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // 参数1为目标EditText，参数2通常设置为0
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * 启动一个新的活动界面，通常用于替换当前活动或在新任务中展示内容
     * 这个方法封装了启动活动的常见模式，包括设置新的栈和是否关闭当前活动
     *
     * @param activity 启动新活动的上下文，可以是Activity或应用上下文
     * @param intent 要启动的活动的意图对象，包含目标活动信息和可选参数
     * @param requestCode 请求码，为-1时直接启动；否则用此值标识请求并等待返回结果
     * @param finishCurrentActivity 指示是否在启动新活动后关闭当前活动
     */
    public static void startActivityWithOptions(Context activity, Intent intent, int requestCode, boolean finishCurrentActivity) {
        if (activity != null && intent != null) {
            // 如果当前上下文不是Activity，添加FLAG_ACTIVITY_NEW_TASK标志以在新任务中启动活动
            if (!(activity instanceof Activity)) {
                // Starting from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so
                // the flag is added to the caller's Intent object, where it stays if that intent
                // is reused.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // 根据是否提供requestCode决定如何启动活动
            if (requestCode == -1) {
                // -1 means no request code. startActivityForResult called with -1 therefore also
                // takes this plain path.
                activity.startActivity(intent); // 直接启动活动，不指定请求码
                // Finishing happens only on this plain-start path and only for an Activity
                // context; other contexts are left alone.
                if (finishCurrentActivity) {
                    // 如果当前上下文是Activity且需要关闭当前活动，则调用finish方法
                    if (activity instanceof Activity) {
                        ((Activity) activity).finish();
                    }
                }
            } else {
                // 使用请求码启动活动，用于后续处理活动返回的结果
                if (activity instanceof Activity) {
                    ((Activity) activity).startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * 从一个颜色渐变到另一个颜色的背景色动画
     * @param view 需要执行动画的视图
     * @param colorFrom 渐变的起始颜色
     * @param colorTo 渐变的目标颜色
     * @param duration 渐变动画的持续时间（毫秒）
     */
    public static void animateBackgroundColor(@NonNull View view, int colorFrom, int colorTo, long duration) {
        // 创建一个ValueAnimator来处理颜色渐变动画
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        // 添加动画更新监听器，以便在动画值发生变化时更新视图背景色
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // ArgbEvaluator interpolates each color channel, and this listener runs once per
            // animation frame until the duration ends at colorTo.
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获取动画当前的颜色值
                int color = (int) animator.getAnimatedValue();
                // 将视图的背景色设置为动画更新的颜色值
                view.setBackgroundColor(color);
            }
        });
        // 设置动画的持续时间
        colorAnimation.setDuration(duration);
        // 启动动画
        colorAnimation.start();
    }

    /**
     * 将dp转换为px
     *
     * @param context 上下文对象
     * @param dp      需要转换的dp值
     * @return 转换后的px值
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px; negative values truncate toward zero, so -10 dp gives -27 px.
        return (int) (dp * density + 0.5f);
    }


    public static DisplayMetrics getDisplayMetrics() {
        // System resources need no Context; their metrics describe the whole display and ignore
        // any per-app configuration a Context may carry.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 重置View状态
     *
     * @param view 要重置状态的View对象
     */
    public static void resetViewState(@NonNull View view) {
        // Only delegates; what gets reset is decided by AppState.
        AppState.resetViewState(view);
    }

    /**
     * 高亮显示条目与关键词匹配的TextView
     *
     * @param textView 需要高亮显示的TextView
     * @param text 展示给用户的文本内容
     * @param key 关键词
     */
    public static void highlightMatchDefault(@NonNull TextView textView, String text, String key) {
        // The highlight color is resolved from R.color.fourth through the TextView's own context.
        highlightMatch(textView, text, key, ContextCompat.getColor(textView.getContext(), R.color.fourth));
    }

    /**
     * 启动活动，不关闭当前活动
     * 此方法是对startActivityAndFinish的封装，finishCurrentActivity参数固定为false
     *
     * @param activity     启动活动的上下文
     * @param intent       要启动的意图
     */
    public static void startActivity(Context activity, Intent intent) {
        // Passing false gives a plain start with request code -1 that leaves the current activity
        // open.
        startActivityAndFinish(activity, intent, false);
    }

    /**
     * 启动Activity并等待结果
     * <p>
     * 该函数用于在一个上下文中启动一个新的Activity，并且期望接收该Activity的返回结果。
     * 它是通过调用startActivityWithOptions来实现的，不会结束当前Activity。
     * </p>
     * <p>
     * 使用此函数时，需要注意以下几点：
     * 1. 必须确保传入的上下文参数是可以启动Activity的，例如Activity上下文或Fragment的父Activity。
     * 2. intent参数必须正确设置以指向要启动的目标Activity，并且根据需要添加额外的数据。
     * 3. requestCode参数用于在接收结果时区分不同的请求，因此需要确保其唯一性。
     * 4. 这里设置为false表示不结束当前的Activity。
     * </p>
     *
     * @param activity    启动Activity的上下文环境，通常是当前的Activity实例。
     * @param intent      包含启动目标Activity所需数据的Intent对象。
     * @param REQUEST_CODE 请求码，用于识别Activity返回的数据。
     */
    public static void startActivityForResult(Context activity, Intent intent, int REQUEST_CODE) {
        // Any value other than -1 starts for result; finishCurrentActivity is fixed to false here.
        startActivityWithOptions(activity, intent, REQUEST_CODE, false);
    }

    public static void startActivityAndFinish(Context activity, Intent intent, boolean finishCurrentActivity) {
        // The fixed -1 is the only path where finishCurrentActivity takes effect: with an Activity
        // context and true, the new activity starts and the caller finishes right after.
        startActivityWithOptions(activity, intent, -1, finishCurrentActivity);
    }
}
