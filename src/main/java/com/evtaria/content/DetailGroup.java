/*
 * A vertical LinearLayout that turns a content string into child views. setContent passes the
 * string to the parser, which fills the element list and the image url list, and then one view is
 * added per element, in order. The style values, click listener, info and parent group are kept in
 * fields and copied onto each TextElement only when views are built, so these setters must run
 * before setContent to take effect. Setting the same string again changes nothing, because it is
 * compared with the last content parsed.
 */
package com.evtaria.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableMap;
import com.evtaria.content.element.Element;
import com.evtaria.content.element.ImageElement;
import com.evtaria.content.element.TextElement;
import com.evtaria.content.parser.ContentFormatter;
import com.evtaria.content.parser.ContentParser;

import java.util.ArrayList;

public class DetailGroup extends LinearLayout {

    private ContentFormatter parser;
    private String content;
    /**
     * Both this list and imageUrls are cleared and refilled for each new content, because
     * buildElements adds to them.
     */
    private ArrayList<Element> elements = new ArrayList<Element>();
    private TextElement.TextClickListener clickListener;
    private int textColor;
    private int textSize;
    private int lineSpacing;
    private int marginLeft,marginRight;

    private ReadableMap info;
    private DetailGroup parentGroup;

    public DetailGroup(Context context) {
        this(context, null);
    }

    public DetailGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        parser = new ContentParser(getContext());
    }

    public void setTextClickListener(TextElement.TextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setColorAndSizeAndLineSpance(int color,int size,int line) {
        this.textColor = color;
        this.textSize = size;
        this.lineSpacing = line;
    }

    public void setMargin(int mLeft,int mRight) {
        this.marginLeft = mLeft;
        this.marginRight = mRight;
    }

    public void setInfo(ReadableMap info) {
        this.info = info;
    }

    public void setDetailGroup(DetailGroup parentGroup){
        this.parentGroup = parentGroup;
    }

    private ArrayList<String> imageUrls = new ArrayList<>();

    public void setContent(final String content) {
        updateContent(content, true);
    }

    /**
     * With addTextView false, elements are parsed and stored but no views are added; setContent
     * always passes true.
     */
    private void updateContent(final String content, boolean addTextView) {
        if (content == null) {
            Log.e("DetailGroup", "content is null");
            return;
        }

        // Returning here keeps the current views; the content field changes only after this check
        // passes.
        if (!isContentChanged(content)) return;

        // Clearing before parsing matters because the parser adds into the same lists, so old
        // entries would otherwise stay.
        clearViews();
        this.content = content;

        parseContent(content);

        if (addTextView) {
            addElementViews();
        }
    }

    private void clearViews() {
        removeAllViews();

        if (elements != null && elements.size() > 0) {
            elements.clear();
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            imageUrls.clear();
        }
    }

    private boolean isContentChanged(String content) {
        // A null last content always counts as changed, so the first non-null string is always
        // parsed.
        return this.content == null || !this.content.toString().equals(content);
    }

    private void parseContent(String content) {
        parser.buildElements(info, parentGroup,content, elements, imageUrls);

        syncImageUrls();
    }

    // every image element gets the full list of image urls for the pager
    private void syncImageUrls() {
        // The array is built once, so all ImageElements share the same array instance in the order
        // the parser collected the urls.
        String[] strUrls = new String[imageUrls.size()];
        for (int i = 0, length = imageUrls.size(); i < length; i++) {
            strUrls[i] = imageUrls.get(i);
        }

        for (Element element : elements) {
            if (element instanceof ImageElement) {
                ((ImageElement) element).imageUrls = strUrls;
            }
        }
    }

    private void addElementViews() {
        if (elements.size() == 0) return;

        for (Element element : elements) {
            // Only TextElements receive the group's style; other elements build their views with
            // their own settings.
            if (element instanceof TextElement) {
                applyStyle(element);
            }

            addView(element.createView(getContext()));
        }
    }

    /**
     * A zero field means "not set", so the element keeps its own default, for example size 17 and
     * spacing 10. Zero itself is never copied as a color, size or spacing.
     */
    private void applyStyle(Element element) {
        if (clickListener != null) {
            ((TextElement) element).clickListener = clickListener;
        }

        if (textColor != 0){
            ((TextElement) element).textColor = textColor;
        }

        if (textSize != 0){
            ((TextElement) element).textSize = textSize;
        }

        if (lineSpacing != 0){
            ((TextElement) element).lineSpacing = lineSpacing;
        }

        // The margins become left and right padding of the text view, not layout margins.
        if (marginLeft != 0){
            ((TextElement) element).paddingLeft = marginLeft;
        }

        if (marginRight != 0){
            ((TextElement) element).paddingRight = marginRight;
        }

        if (info != null){
            ((TextElement) element).info = info;
        }

        if (parentGroup != null){
            ((TextElement) element).parentGroup = parentGroup;
        }
    }
}
