/*
 * Turns a plain string into text whose matching phrases open a URL when tapped. setTextWithLinks
 * and setLinkItems both replace linkItems and call applyLinks. applyLinks wraps every match in a
 * LinkSpan and sets the result as the view's text. Each LinkSpan reads linkColor when it is drawn
 * and fires an ACTION_VIEW intent when tapped. The constructor installs LinkMovementMethod, which
 * is what delivers taps to the spans.
 */
package com.beldetix.zhuanqubao.core.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class LinkTextView extends AppCompatTextView {

    public static final class LinkItem {

        /** 在文本中要匹配的文字（可带书名号《》） */
        public final String text;
        /** 点击后跳转的url */
        public final String url;

        public LinkItem(String text, String url) {
            this.text = text;
            this.url = url;
        }
    }

    /**
     * Only applyLinks reads this list, so editing it directly has no visible effect until
     * applyLinks runs again.
     */
    public final ArrayList<LinkItem> linkItems = new ArrayList<>();
    /**
     * Read by each LinkSpan at draw time, so a new value shows on the next redraw without
     * rebuilding the spans.
     */
    public int linkColor = Color.parseColor("#3F7DFB");

    public interface LinkClickListener {
    }

    public final class LinkSpan extends ClickableSpan {

        public final LinkItem item;

        public LinkSpan(LinkItem item) {
            this.item = item;
        }

        @Override
        public final void onClick(View widget) {
            try {
                Context context = LinkTextView.this.getContext();
                // 交给系统浏览器/匹配 App 处理点击跳转
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK. If no app can handle the
                // URL, startActivity throws, the catch swallows it, and the tap does nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // super applies the paint's default link color and underline; both are overridden
            // below.
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 让内部 span 可点击
        setMovementMethod(LinkMovementMethod.getInstance());
        // 0 is fully transparent, so tapping a link leaves no highlight behind the text.
        setHighlightColor(0);
        setLinksClickable(true);
    }

    public final void setTextWithLinks(String text, List<LinkItem> items) {
        linkItems.clear();
        // items must be non-null, because addAll throws on null.
        linkItems.addAll(items);
        applyLinks(text);
    }

    public void setLinkItems(List<LinkItem> items) {
        linkItems.clear();
        linkItems.addAll(items);
        // Reapplies the new items to the text already shown; a null text becomes an empty string,
        // which matches nothing.
        applyLinks(getText() == null ? "" : getText().toString());
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        // 空实现：点击由内部通过 Intent.ACTION_VIEW 跳转处理
    }

    public final void applyLinks(String full) {
        SpannableString spannable = new SpannableString(full);

        // 依次把每个 link.text 在 full 中出现的每一段都设置为 ClickableSpan
        for (LinkItem item : linkItems) {
            // text 没传或长度为 0 时直接跳过
            if (item.text == null || item.text.length() == 0) continue;

            // 优先精确匹配 item.text，匹配不到再尝试去掉最外层书名号《》后的子串
            String target = item.text;
            // For example, item text "《用户协议》" against "我已阅读用户协议": the bracketed form is absent, so
            // the brackets are stripped and "用户协议" is matched at 4..8.
            if (!full.contains(target)) {
                if (target.length() >= 2 && target.charAt(0) == '《' && target.charAt(target.length() - 1) == '》') {
                    target = target.substring(1, target.length() - 1);
                }
                // A bare "《》" strips to an empty string and is skipped here, because an empty
                // target would match at every position.
                if (target.isEmpty() || !full.contains(target)) continue;
            }

            // 同一个 text 可能在 full 中多次出现：这里用 start 每次向后推进，避免重复命中同一位置
            int start = 0;
            while (start >= 0) {
                int idx = full.indexOf(target, start);
                if (idx < 0) break;
                int end = idx + target.length();
                spannable.setSpan(new LinkSpan(item), idx, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Matches for one item never overlap: "aa" in "aaa" gets a span only at 0..2.
                // Spans from different items may still cover the same characters.
                start = end;
            }
        }

        setText(spannable);
    }
}
