/*
 * Splits a message string into a list of text and link elements, where a link is written inline as
 * "#[link,label,url]". Each pass of the loop emits the text before the first "#[" and then the tag
 * that ends at the first "]". The rest of the string is handled the same way until no "#[" and "]"
 * pair is left. That remainder becomes the last text element.
 */
package com.evmeto.message.module;

import android.text.TextUtils;

import com.evmeto.message.bean.ContentElement;

import java.util.ArrayList;
import java.util.List;

public class ContentParser {
    public static final String ATTRIBUTE_LINK = "link";
    public static final String ATTRIBUTE_TEXT = "text";

    public List<ContentElement> parser(String content) {
        List<ContentElement> list = new ArrayList<>();

        if (TextUtils.isEmpty(content)) {
            return list;
        }

        while (content.length() > 0) {
            if (!content.contains("#[") || !content.contains("]")) {
                ContentElement textElement = new ContentElement();

                textElement.style = ATTRIBUTE_TEXT;
                textElement.text = content;

                list.add(textElement);
                break;
            }

            // indexL points at the '[' of "#[", indexR at the first ']'
            int indexL = content.indexOf("#[") + 1;
            int indexR = content.indexOf("]");

            //record text
            if (indexL > 1) {
                ContentElement plainTextElement = new ContentElement();

                plainTextElement.style = ATTRIBUTE_TEXT;
                plainTextElement.text = content.substring(0, indexL - 1);

                list.add(plainTextElement);
            }

            if (indexL < indexR) {
                // The body between "#[" and "]" is split on commas. For example "link,Home,page"
                // gives three parts and a link element. A label or url that holds a comma gives
                // more than three parts and takes the fallback.
                String[] styleParts = content.substring(indexL + 1, indexR).split(",");

                if (styleParts.length > 0) {
                    ContentElement contentElement = new ContentElement();

                    switch (styleParts[0]) {
                        case ATTRIBUTE_LINK:
                            if (styleParts.length == 3) {
                                contentElement.style = ATTRIBUTE_LINK;
                                contentElement.text = styleParts[1];
                                contentElement.url = styleParts[2];
                                break;
                            }
                        // An unknown tag, or a link without exactly a label and a url, emits a
                        // literal "#[" and parsing resumes just after it, so the tag body is read
                        // again as plain text.
                        default:
                            contentElement.style = ATTRIBUTE_TEXT;
                            contentElement.text = "#[";
                            indexR = indexL;
                    }

                    list.add(contentElement);
                }
            } else {
                // When the first "]" comes before "#[", as in "a]#[b]" (indexL 3, indexR 1),
                // indexL - 2 makes the cut start at the "#[". So "a]" is emitted and the next pass
                // sees "#[b]".
                indexR = indexL - 2;
            }

            // After a link the cut skips past "]". After the fallback, indexR equals indexL, so
            // the cut lands just after "[".
            content = content.substring(indexR + 1, content.length());
        }
        return list;
    }

}
