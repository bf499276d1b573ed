/*
 * Parses content strings where plain text is mixed with markers of the form "#[kind,field,...]"
 * for emoticons, links, pictures and videos, and renders the result three ways. parse walks the
 * string once from left to right and produces a flat list of ContentElement records. buildElements
 * merges runs of text, emoticon and link records into one TextElement and gives each picture and
 * video its own element. applyToEditText appends spans to an EditText. toSpannable builds a capped
 * summary with placeholder words.
 */
package com.evtaria.content.parser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import com.evmeto.yuba.R;
import com.facebook.react.bridge.ReadableMap;
import com.evtaria.content.DetailGroup;
import com.evtaria.content.element.Element;
import com.evtaria.content.element.EmoticonSpan;
import com.evtaria.content.element.ImageElement;
import com.evtaria.content.element.TextBitmapSpan;
import com.evtaria.content.element.TextElement;
import com.evtaria.content.element.VideoElement;
import com.evtaria.content.model.ContentElement;
import com.evtaria.content.util.ContentUtils;
import com.evtaria.content.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentParser implements ContentFormatter {

    private static final String TAG = ContentParser.class.getName();

    private Context context;

    /**
     * Holds the list from the latest applyToEditText call; the other methods use their own local
     * lists.
     */
    private List<ContentElement> elements;

    public ContentParser(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input gives an empty list. Example: "ab#[em,10001]cd" yields the text "ab",
     * then em 10001 after the substring between '[' and ']' is split, then the text "cd", because
     * the remainder has no marker.
     */
    private List<ContentElement> parse(String contentOrigin) {

        List<ContentElement> elements = new ArrayList<>();

        if (!TextUtils.isEmpty(contentOrigin)) {

            String content = contentOrigin;

            while (content.length() > 0) {
                // 包含特殊格式标记
                if (content.contains("#[") && content.contains("]")) {
                    // 找到特殊格式的位置
                    int leftIndex = content.indexOf("#[") + 1;
                    // This finds the first ']' in the whole string, not the first one after "#[",
                    // which is why the case where ']' comes first is handled further down.
                    int rightIndex = content.indexOf("]");
                    int comma;
                    // 从0到第一个特殊字符位置，为普通字符，
                    // 构造text数据内容
                    if (leftIndex > 1) {
                        ContentElement e1 = new ContentElement();
                        e1.style = "text";
                        e1.text = ContentUtils.unescapeSymbols(content.substring(0, leftIndex - 1));
                        elements.add(e1);
                    }
                    // 特殊格式开始位置&结束位置之间有数据
                    // 构造特殊格式内容
                    if (leftIndex < rightIndex) {
                        // 取到特殊格式里标签内容字符，以逗号分隔为解码后构造matches元素
                        // [link,标题,url,url_pass_alert,url_style,typeId] 或者 [em,10001]
                        String matchesString = content.substring(leftIndex + 1, rightIndex);
                        // Escaped commas and brackets ("U+002C", "U+005D") are only turned back
                        // after splitting, so they never end a field. String.split drops trailing
                        // empty fields, so a link with empty last fields has fewer than 6 parts
                        // and is discarded.
                        String[] matches = matchesString.split(",");
                        comma = rightIndex;
                        if (matches.length > 0) {
                            ContentElement richElement = new ContentElement();
                            switch (matches[0]) {
                                // #[em,id] 构造表情数据内容
                                case "em":
                                    if (matches.length == 2) {
                                        richElement.style = "em";
                                        richElement.num = matches[1];
                                    }
                                    break;
                                // #[link,标题,url,url_pass_alert,url_style,typeId]
                                case "link":
                                    if (matches.length == 6) {
                                        richElement.style = "link";
                                        richElement.title = ContentUtils.unescapeSymbols(matches[1]);
                                        richElement.url = ContentUtils.unescapeSymbols(matches[2]);
                                        // Unlike the title and url, the safe flag, link style and
                                        // type id are stored without unescaping.
                                        richElement.safe = matches[3];
                                        richElement.linkStyle = matches[4];
                                        richElement.typeId = matches[5];
                                    }
                                    break;
                                // #[pic,...] 构造图片数据内容
                                case "pic":
                                    if (matches.length >= 2) {
                                        richElement.style = "pic";
                                        try {
                                            // With only two fields, reading matches[2] throws, and
                                            // the catch falls back to the first address.
                                            richElement.src = useLargeImage()
                                                    ? ContentUtils.unescapeSymbols(matches[1])
                                                    : ContentUtils.unescapeSymbols(matches[2]);
                                        } catch (Exception e) {
                                            // 缺少第二个地址时取第一个
                                            richElement.src = ContentUtils.unescapeSymbols(matches[1]);
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // #[video,视频封面,播放页地址,视频地址,视频来源]
                                case "video":
                                    // A video needs exactly five fields; any other count leaves
                                    // the style null.
                                    if (matches.length == 5) {
                                        richElement.style = "video";
                                        richElement.thumb = ContentUtils.unescapeSymbols(matches[1]);
                                        richElement.player = ContentUtils.unescapeSymbols(matches[2]);
                                        richElement.swf = ContentUtils.unescapeSymbols(matches[3]);
                                        richElement.from = ContentUtils.unescapeSymbols(matches[4]);
                                    }
                                    break;
                                // An unknown kind becomes the literal text "#[" and parsing
                                // resumes right after '['. For example, "#[foo]" yields "#[" and
                                // then "foo]". An empty marker "#[]" yields "#[" and then "]".
                                default:
                                    richElement.style = "text";
                                    richElement.text = "#[";
                                    comma = leftIndex;
                                    break;
                            }
                            // A marker with the wrong field count has no style and is dropped.
                            if (richElement.style != null) elements.add(richElement);
                        }
                    } else {
                        // 结束符在开始符之前，从#处继续解析
                        comma = leftIndex - 2;
                    }
                    // 截取剩余字符内容
                    content = content.substring(comma + 1, content.length());
                } else {
                    // 非特殊格式的内容，数据type都为text
                    ContentElement richElement = new ContentElement();
                    richElement.style = "text";
                    richElement.text = ContentUtils.unescapeSymbols(content);
                    elements.add(richElement);
                    // Without a complete marker the whole remainder becomes one text record and
                    // parsing stops.
                    break;
                }
            }
        }
        return elements;
    }

    @Override
    public void buildElements(ReadableMap info, DetailGroup parentGroup, String content, ArrayList<Element> elements, ArrayList<String> pictures) {
        //先解析转成 ContentElement
        List<ContentElement> contentElements = parse(content);

        Element element = null;

        //解析到图片或视频的时候会生成一个独立对象
        int length = contentElements.size();
        if (contentElements != null && length > 0) {
            for (int i = 0; i < length; i++) {
                ContentElement contentElement = contentElements.get(i);

                if (contentElement == null) {
                    continue;
                }
                // parse only adds records that have a style, so this switch never sees null.
                switch (contentElement.style) {
                    // 纯文字
                    case "text":
                        element = appendText(element, contentElement);
                        // A merged TextElement is only added to the list here, at the end of the
                        // input, or just before a following picture or video.
                        if (i == length - 1) {
                            elements.add(element);
                        }
                        break;
                    case "em":
                        element = appendEmoticon(element, contentElement);
                        if (i == length - 1) {
                            elements.add(element);
                        }
                        break;
                    case "link":
                        element = appendLink(info, parentGroup, element, contentElement);
                        if (i == length - 1) {
                            elements.add(element);
                        }
                        break;
                    case "pic":
                        // 为图片的时候，如果前面有文字，那么先把文字添加到队列中，不然后面加到读诸位反而不正确
                        if (element instanceof TextElement) {
                            elements.add(element);
                        }
                        element = appendPicture(contentElement, pictures);
                        elements.add(element); //添加到队列中
                        break;
                    case "video":
                        if (element instanceof TextElement) { // 如果前面有文字或者链接,那么先把文字添加到队列中
                            elements.add(element);
                        }
                        element = appendVideo(contentElement);
                        elements.add(element);
                        break;
                }
            }
        }
    }

    private Element appendText(Element aElement, ContentElement contentElement) {
        TextElement element = asRichElement(aElement);
        element.text.append(contentElement.text);
        return element;
    }

    /**
     * Each call overwrites the element's emoticon field before appendEmoticon runs, so the field
     * holds only the latest id.
     */
    private Element appendEmoticon(Element aElement, ContentElement contentElement) {
        TextElement element = asRichElement(aElement);
        element.emoticon = contentElement.num;
        element.appendEmoticon(context);
        return element;
    }

    /**
     * info and parentGroup are set again on every link, so a TextElement holding several links
     * keeps the values from the last one.
     */
    private Element appendLink(ReadableMap info, DetailGroup parentGroup, Element aElement, ContentElement contentElement) {
        TextElement element = asRichElement(aElement);
        element.info = info;
        element.parentGroup = parentGroup;
        element.title = contentElement.title;
        element.url = contentElement.url;
        element.safeFlag = contentElement.safe;
        element.linkStyle = contentElement.linkStyle;
        element.typeId = contentElement.typeId;
        element.appendLink(context);
        return element;
    }

    private Element appendPicture(ContentElement contentElement, ArrayList<String> pictures) {
        ImageElement imageElement = new ImageElement();
        imageElement.selectedUrl = contentElement.src;
        // Each picture adds one entry, duplicates included.
        pictures.add(imageElement.selectedUrl);
        return imageElement;
    }

    private Element appendVideo(ContentElement contentElement) {
        VideoElement videoElement = new VideoElement();
        videoElement.thumbUrl = contentElement.thumb;
        // The player page address goes to url and the third video field goes to title.
        videoElement.url = contentElement.player;
        videoElement.title = contentElement.swf;
        videoElement.sourceText = contentElement.from;
        return videoElement;
    }

    @NonNull
    private TextElement asRichElement(Element aElement) {
        TextElement element;
        if (aElement != null && aElement instanceof TextElement) {
            element = (TextElement) aElement;
        } else {
            element = new TextElement();
        }
        return element;
    }

    @Override
    public void applyToEditText(EditText mDesc, String sourceString) {
        // New content is appended after whatever the field already holds.
        elements = parse(sourceString);
        if (elements != null && elements.size() > 0) {
            for (ContentElement element : elements) {
                switch (element.style) {
                    case "text":
                        mDesc.getText().append(element.text);
                        break;
                    case "link":
                        mDesc.getText().append(buildLink(element));
                        break;
                    case "em":
                        mDesc.getText().append(buildEmoticon(element.num));
                        break;
                    case "pic":
                        insertPicture(mDesc, element.src);
                        break;
                    case "video":
                        insertVideo(mDesc, element);
                        break;
                }
            }
            // The listener, if set, is notified once after all records are appended, and only when
            // parse found at least one record.
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    private void insertVideo(EditText mDesc, ContentElement element) {

    }

    private void insertPicture(EditText mDesc, String src) {
    }

    @Override
    public SpannableStringBuilder toSpannable(String content) {
        // Emoticons become image spans here; links, pictures and videos become fixed words.
        return buildDisplayText(content, false);
    }

    @NonNull
    private SpannableStringBuilder buildDisplayText(String content, boolean replaceFacesToWord) {
        List<ContentElement> elements = parse(content);

        if (elements.size() > 0) {
            int maxElements = 60;
            if (elements.size() > maxElements) {
                // subList excludes its end index, so at most 60 entries are kept.
                elements = elements.subList(0, maxElements);
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (elements.size() > 0) {
            for (ContentElement element : elements) {
                if (element == null) {
                    continue;
                }

                switch (element.style) {
                    case "text":
                        int maxTextItemLength = 160;
                        String text = element.text;
                        if (text.length() > maxTextItemLength) {
                            // Cut to 160 characters, because the end index is excluded.
                            text = text.substring(0, maxTextItemLength);
                        }
                        builder.append(text);
                        break;
                    case "em":
                        // With replaceFacesToWord set, every emoticon becomes the same word
                        // instead of an image span.
                        builder.append(replaceFacesToWord ?
                                context.getString(R.string.yuba_display_face)
                                : buildEmoticon(element.num));
                        break;
                    case "link":
                        builder.append(context.getString(R.string.yuba_display_link));
                        break;
                    case "pic":
                        builder.append(context.getString(R.string.yuba_display_picture));
                        break;
                    case "video":
                        builder.append(context.getString(R.string.yuba_display_video));
                        break;
                }
            }
        }
        return builder;
    }

    /**
     * An invalid id gives the literal text "[表情]". A valid id keeps the marker itself as the
     * underlying characters under an EmoticonSpan, so parse would read the text back as the same
     * em record. Example: "10001" is valid, while "5" fails the substring read and is invalid.
     */
    private SpannableStringBuilder buildEmoticon(String numStr) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (ContentUtils.isInvalidFace(numStr)) {
            builder.append("[表情]");
        } else {
            builder.append("#[em," + numStr + "]");
            EmoticonSpan span = new EmoticonSpan(context, numStr);
            builder.setSpan(span, 0, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private SpannableStringBuilder buildLink(ContentElement element) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The marker is rebuilt from the record's fields, and the span covering all of it draws
        // the title in place of the raw text.
        builder.append("#[link," + element.title + "," + element.url + "," + element.safe + "," + element.linkStyle + "," + element.typeId + "]");
        TextBitmapSpan span = new TextBitmapSpan(
                context,
                element.title,
                17
        );
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 是否使用大图加载
     */
    public boolean useLargeImage() {
        // True only when getImageQuality returns 1. parse uses this to choose the first picture
        // address over the second.
        return (DisplayUtils.getImageQuality(context) == 1);
    }


    /**
     * Read only by applyToEditText; while it is null, no change is reported.
     */
    private OnChangeListener listener;

    public interface OnChangeListener {
        void onChanged();
    }

}
