/*
 * Binds one mail message: its avatar, an HTML body with tappable links, and a relative time.
 * bindData parses the content as HTML and keeps only its links, re-marking each one with
 * PromptClickableSpan. That span colours the text orange and opens the URL in the in-app web view
 * when tapped. setLinkClick builds the same kind of link text from a list of styled content
 * elements rather than from HTML.
 */
package com.evmeto.message.adapter.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.message.R;
import com.evmeto.message.adapter.BaseAdater;
import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.ContentElement;
import com.evmeto.message.utils.Util;
import com.evmeto.message.views.WebViewActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MailViewHolder extends BaseViewHolder<Chat> {

    private SimpleDraweeView mAvatar;
    private TextView mContent;
    private TextView mDate;

    public MailViewHolder(Context context, ViewGroup parent, int viewType, BaseAdater.OnItemEventListener onItemEventListener) {
        super(context, parent, viewType, onItemEventListener);
        initView();
    }

    private void initView() {
        mAvatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_chat_avatar);
        mContent = (TextView) itemView.findViewById(R.id.tv_chat_content);
        mDate = (TextView) itemView.findViewById(R.id.tv_chat_date);
    }

    @Override
    public void bindData(Chat chat, int position) {
        // "local" selects the bundled mail avatar; any other non-empty value is loaded as a URL
        // through Fresco, and an empty or null value falls back to the default avatar.
        if ("local".equals(chat.avatar)) {
            mAvatar.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/"
                    + R.drawable.im_mail_avatar));
        } else if (!TextUtils.isEmpty(chat.avatar)) {

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                    Uri.parse(chat.avatar)).build();

            mAvatar.setController(controller);
        } else {
            mAvatar.setImageResource(R.drawable.im_avatar_default);
        }

        /**
         * 解析富文本 html、换行
         */
        Spanned spanned = Html.fromHtml(chat.content.replaceAll("</br>","<br>"));

        // Links are read from the parsed text before clearSpans runs, because clearSpans strips
        // every span from the builder, including bold or colour from the HTML; only the link
        // ranges get spans back.
        URLSpan[] urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
        style.clearSpans();
        for (URLSpan url : urls) {
            String source = url.getURL();
            int start = spanned.getSpanStart(url);

            int end = spanned.getSpanEnd(url);
            int flags = spanned.getSpanFlags(url);
            PromptClickableSpan clickableSpan = new PromptClickableSpan(source);
            // Each link keeps its original start, end and flags but gets the holder's click span
            // plus a transparent background span.
            style.setSpan(clickableSpan, start, end, flags);
            style.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.im_transparent_00)), start, end, flags);
            Log.d("URLSpan", source);
        }
        mContent.setText(style);
        // LinkMovementMethod is what delivers taps to ClickableSpans; without it the links would
        // render but do nothing.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        setChatTime(chat);
    }

    private void setChatTime(Chat chat) {
        mDate.setVisibility(View.VISIBLE);
        // timeStamp is in seconds. Multiplying by 1000L converts it to milliseconds in long
        // arithmetic, and Util.getCurrentTime formats the result against the current time.
        mDate.setText(Util.getCurrentTime(System.currentTimeMillis(), chat.timeStamp * 1000L, 2));
    }

    /**
     * 富文本解析
     */
    private void setLinkClick(List<ContentElement> contentList) {
        // Appends the element texts in order; only elements whose style is "link" become tappable,
        // with the span covering their whole text and pointing at their url.
        SpannableStringBuilder msp = new SpannableStringBuilder();
        for (ContentElement content : contentList) {
            SpannableString sp = new SpannableString(content.text);
            if ("link".equals(content.style)) {
                PromptClickableSpan clickableSpan = new PromptClickableSpan(content.url);
                sp.setSpan(clickableSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.im_transparent_00)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            msp.append(sp);
        }

        mContent.setText(msp);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inner class, so it can use the holder's context and repeat-click check.
     */
    class PromptClickableSpan extends ClickableSpan {
        private String url;

        public PromptClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call keeps the default link look, such as the underline, so only the
            // colour changes.
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(R.color.im_orange_ff7700));
        }

        @Override
        public void onClick(View widget) {
            if (!isRepeatClick()) {
                WebViewActivity.start(getContext(), url);
            }
        }
    }
}
