package com.evmeto.message.bean;

/**
 * One piece of a mail's text: style "text" or "link" (then url is where it points).
 */
public class ContentElement {
    public String style;
    public String text;
    public String url;
}
