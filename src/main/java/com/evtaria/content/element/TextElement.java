/*
 * A run of styled text in the content list. appendEmoticon and appendLink add emoticon codes and
 * link titles to text, and DetailGroup may override the style fields before the view is built.
 * createView covers every range outside link spans with type 4 ActionSpans and builds a clickable
 * TextView. Each link range holds a type 3 ActionSpan with a ContentElement carrying the link
 * fields, so a tap on a link sends link data, while a tap on other text sends a plain view event.
 */
package com.evtaria.content.element;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.facebook.react.bridge.ReadableMap;
import com.evtaria.content.DetailGroup;
import com.evtaria.content.model.ContentElement;
import com.evtaria.content.util.ContentUtils;
import com.evtaria.content.util.DisplayUtils;

public class TextElement implements Element {

    public TextClickListener clickListener;
    public SpannableStringBuilder text = new SpannableStringBuilder();
    public String emoticon = "";
    public String url = "";
    public String title = "";
    public String linkStyle = "";
    public String typeId = "";
    public String safeFlag;
    public int textSize = 17;
    public int textColor = Color.parseColor("#4b4b4b");
    public int lineSpacing = 10;
    public int paddingLeft;
    public int paddingRight;

    public ReadableMap info;
    public DetailGroup parentGroup;

    @Override
    public View createView(Context context) {
        TextView textView = new TextView(context);
        // Empty text gives a bare TextView with no layout params and no styling.
        if (!TextUtils.isEmpty(text)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils
                    .getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            // The colored spans are added before setText so they are part of the text that is
            // shown.
            applyEmoticonSpans(context);
            textView.setTextColor(textColor);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Line spacing is given in dp, converted to pixels and added to the normal line height
            // with a multiplier of 1.
            textView.setLineSpacing(ContentUtils.dpToPx(context, lineSpacing), 1);
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
            // LinkMovementMethod lets taps on ActionSpans reach their onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

        }
        return textView;
    }

    public void appendEmoticon(Context context) {
        // A null emoticon appends nothing.
        if (emoticon != null) {
            SpannableStringBuilder emoticonStrBuilder = new SpannableStringBuilder();
            // An invalid face name is shown as the literal bracketed placeholder text, with no
            // image span.
            if (ContentUtils.isInvalidFace(emoticon)) {
                emoticonStrBuilder.append("[表情]");
            } else {

                // A valid name is written as a code such as "#[em,smile]", and an EmoticonSpan
                // covers the whole code, so the image replaces those characters on screen.
                emoticonStrBuilder.append("#[em,")
                        .append(emoticon).append("]");

                EmoticonSpan emoticonSpan = new EmoticonSpan(context, emoticon);

                emoticonStrBuilder.setSpan(emoticonSpan, 0, emoticonStrBuilder.length(),
                        Spanned.SPAN_POINT_MARK);
            }

            text.append(emoticonStrBuilder);
        }
    }

    public void appendLink(Context context) {
        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The three spaces hold the icon; the icon span covers only the middle one, leaving a
            // space on each side.
            builder.append("   ");
            IconSpan iconSpan = new IconSpan(context, R.drawable.video_hyperlink);
            builder.setSpan(iconSpan, 1, 2, Spanned.SPAN_POINT_MARK);

            SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
            // A space follows the title, but the action span covers only the title's own
            // characters.
            titleBuilder.append(title + " ");
            ContentElement model = new ContentElement();
            model.title = title;
            model.url = url;
            model.safe = safeFlag;
            model.linkStyle = linkStyle;
            model.typeId = typeId;
            // type 3: link
            ActionSpan actionSpan = new ActionSpan(context, 3, model,info,parentGroup);
            titleBuilder.setSpan(actionSpan, 0, title.length(), Spanned.SPAN_POINT_MARK);

            text.append(builder).append(titleBuilder);
        }
    }

    // covers the text outside the existing link spans with colored spans (type 4)
    private void applyEmoticonSpans(Context context) {
        if (!TextUtils.isEmpty(text)) {
            Spanned spanned = text;
            ActionSpan[] spans = spanned.getSpans(0, text.length(), ActionSpan.class);
            int emoticonEnd = 0;
            for (ActionSpan span : spans) {
                int emoticonStart = spanned.getSpanStart(span);
                int tempEnd = spanned.getSpanEnd(span);

                ActionSpan colorSpan = new ActionSpan(context, 4,this.textColor, info, parentGroup);
                // Each gap from the previous link's end to this link's start gets a color span,
                // and emoticonEnd skips the one character after each link, such as the space
                // appendLink adds. For example, links at 3..8 and 12..15 in 20 characters give
                // colored gaps 0..3, 9..12 and 16..20.
                text.setSpan(colorSpan, emoticonEnd, emoticonStart, Spanned.SPAN_POINT_MARK);

                emoticonEnd = tempEnd + 1;
            }

            if (emoticonEnd < text.length()) {
                ActionSpan colorSpan = new ActionSpan(context, 4,this.textColor, info, parentGroup);
                text.setSpan(colorSpan, emoticonEnd, text.length(), Spanned.SPAN_POINT_MARK);
            }
        }
    }

    public interface TextClickListener {
    }


}
