/*
 * Shows a one-time consent dialog before handing off to the Unity player activity. onCreate checks
 * a boolean in the PrivacyConfig shared preferences. If it is already set, onCreate launches the
 * Unity activity at once and builds no views. Otherwise createAllViewsByCode assembles the whole
 * layout in code, and setLink turns two keywords in the body text into tappable links. Agreeing
 * stores the flag and launches the Unity activity, while rejecting removes the task without
 * storing it, so the dialog returns on the next start.
 */
package com.soldevia.t.neversoft;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyDialogActivity extends Activity {
    private static final String SP_NAME = "PrivacyConfig";
    private static final String KEY_AGREED = "hasAgreed";
    private static final String URL_USER = "http://www.policy-host.example/useragreement.htm";
    private static final String URL_PRIVACY = "http://www.policy-host.example/privacypolicy.htm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window gets a grey background and no dimming, so the area around the narrowed dialog
        // shows this grey rather than a dimmed view of the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFB2B2B2));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When consent was stored earlier, the views are never built, and the return keeps
        // createAllViewsByCode from running even if the launch fails and is only logged.
        if (isAgreed()) {
            startUnityActivity();
            return;
        }
        createAllViewsByCode();
    }

    private void createAllViewsByCode() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 根布局
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(dp(24), dp(0), dp(24), dp(24));

        // 标题
        TextView titleText = new TextView(this);
        titleText.setText("温馨提示");
        titleText.setTextSize(18);
        titleText.setTextColor(Color.WHITE); // 白色字体
        titleText.setGravity(Gravity.CENTER);
        titleText.setBackgroundColor(0xFFF2C97D); // 橙色背景
        titleText.setPadding(0, dp(16), 0, dp(16)); // 内边距
        // 标题铺满宽度+无圆角
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, 0, 0, dp(24));
        titleText.setLayoutParams(titleLp);

        // 内容
        TextView contentText = new TextView(this);
        contentText.setTextSize(15);
        contentText.setTextColor(0xFF666666); // 灰色文字
        contentText.setLineSpacing(dp(4), 1.0f);

        SpannableString span = new SpannableString("我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读《用户协议》和《隐私政策》");
        // Each call searches the text for its keyword and links only the first occurrence; a
        // keyword that is not found is skipped silently.
        setLink(span, "用户协议", URL_USER);
        setLink(span, "隐私政策", URL_PRIVACY);
        contentText.setText(span);
        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the coloured box that would otherwise flash over a tapped link.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(contentText);
        // 弹性填充，推高按钮
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        scrollLp.setMargins(0, 0, 0, dp(20));
        scrollView.setLayoutParams(scrollLp);

        // 提示文字（和内容主色差不多）
        TextView tipText = new TextView(this);
        tipText.setText("如果您同意上述协议，请点击“同意”，开始游戏。");
        tipText.setTextSize(15);
        tipText.setTextColor(0xFF666666); // 与内容文字颜色保持一致
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLp.setMargins(0, 0, 0, dp(28));
        tipText.setLayoutParams(tipLp);

        // 按钮行
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        // 拒绝按钮
        Button rejectBtn = new Button(this);
        rejectBtn.setText("拒绝");
        rejectBtn.setTextSize(15);
        rejectBtn.setBackgroundColor(0xFFE0E0E0); // 灰色背景
        rejectBtn.setTextColor(0xFF666666); // 灰色文字
        rejectBtn.setOnClickListener(v -> {
            // The agreed flag is not saved here, so a fresh start of the app shows the dialog
            // again.
            finishAndRemoveTask();
        });

        // 同意按钮
        Button agreeBtn = new Button(this);
        agreeBtn.setText("同意");
        agreeBtn.setTextSize(15);
        agreeBtn.setBackgroundColor(0xFFF2C97D); // 橙色背景
        agreeBtn.setTextColor(Color.WHITE); // 白色文字
        agreeBtn.setOnClickListener(v -> {
            // The flag is written before the hand-off, and apply commits it asynchronously so the
            // click is not blocked by disk I/O.
            saveAgreedStatus();
            startUnityActivity();
        });

        // 按钮平分布局
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                0, dp(44), 1);
        btnLp.setMargins(dp(12), 0, dp(12), 0);
        rejectBtn.setLayoutParams(btnLp);
        agreeBtn.setLayoutParams(btnLp);

        buttonLayout.addView(rejectBtn);
        buttonLayout.addView(agreeBtn);

        // 组装
        rootLayout.addView(titleText);
        rootLayout.addView(scrollView);
        rootLayout.addView(tipText);
        rootLayout.addView(buttonLayout);

        setContentView(rootLayout);
        // 弹窗占屏幕60%宽度
        getWindow().setLayout((int) (screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 链接：可点击、无下划线、橙色高亮
    private void setLink(SpannableString span, String keyword, String url) {
        // The end index is exclusive, so a four-character keyword found at index i covers i up to
        // i + 4.
        int start = span.toString().indexOf(keyword);
        if (start < 0) return;
        int end = start + keyword.length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The url parameter is captured by the anonymous span, and the link opens in
                // whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xFFF2C97D), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 橙色
        // ClickableSpan underlines its text by default, and this span clears the underline flag
        // again when the text is drawn.
        span.setSpan(new NoUnderline(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reuses UnderlineSpan only for its draw hook and switches underlining off; setLink is its
     * only user.
     */
    static class NoUnderline extends UnderlineSpan {
        @Override public void updateDrawState(TextPaint ds) { ds.setUnderlineText(false); }
    }

    private boolean isAgreed() {
        // A missing preference reads as false, so a fresh install always shows the dialog.
        return getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    private void saveAgreedStatus() {
        getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }

    private void startUnityActivity() {
        try {
            // The Unity activity is looked up by name at run time; if the lookup or launch throws,
            // the exception is only printed and finish is not reached.
            Intent intent = new Intent(this, Class.forName("com.unity3d.player.UnityPlayerActivity"));
            startActivity(intent);
            // Finishing removes the dialog from the back stack, so Back from the game does not
            // return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, dp(3) gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
