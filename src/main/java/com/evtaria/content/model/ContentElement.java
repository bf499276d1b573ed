/*
 * Fields of one parsed content tag; each style fills only some of them, and toString prints them
 * all.
 */
package com.evtaria.content.model;

/**
 * 一个解析出的内容标记, 例如 #[em,num] 或 #[link,title,url,safe,...]
 */
public class ContentElement {
    public String style;
    public String text;
    public String num;
    public String title;
    public String url;
    public String safe;
    public String linkStyle;
    public String typeId;
    public String linkFloor;
    public String src;
    public String thumb;
    public String player;
    public String swf;
    public String from;

    @Override
    public String toString() {
        // Every field is printed, including nulls, which makes the elements easy to compare in
        // logs.
        return "ContentElement{style=" + style + ", text=" + text + ", num=" + num + ", title=" + title + ", url=" + url
                + ", safe=" + safe + ", linkStyle=" + linkStyle + ", typeId=" + typeId + ", linkFloor=" + linkFloor
                + ", src=" + src + ", thumb=" + thumb + ", player=" + player + ", swf=" + swf + ", from=" + from + '}';
    }
}
