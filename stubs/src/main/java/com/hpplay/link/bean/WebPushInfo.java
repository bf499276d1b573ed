package com.hpplay.link.bean;

/**
 * Stand-in for the casting SDK's danmaku item sent to a receiver. Colours are hex strings ("rrggbb" or
 * "aarrggbb").
 */
public class WebPushInfo {
    private String userid;
    private String webpushid;
    private String name;
    private String content;
    private int delaytime;
    private int textsize;
    private int type;
    private int padding;
    private int alpha;
    private String fontColor;
    private String underlineColor;
    private String shadowColor;
    private String bordercolor;

    public String getUserid() { return userid; }
    public String getWebpushid() { return webpushid; }
    public String getName() { return name; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getDelaytime() { return delaytime; }
    public int getTextsize() { return textsize; }
    public void setTextsize(int textsize) { this.textsize = textsize; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPadding() { return padding; }
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public String getFontColor() { return fontColor; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
    public String getUnderlineColor() { return underlineColor; }
    public void setUnderlineColor(String underlineColor) { this.underlineColor = underlineColor; }
    public String getShadowColor() { return shadowColor; }
    public void setShadowColor(String shadowColor) { this.shadowColor = shadowColor; }
    public String getBordercolor() { return bordercolor; }
}
