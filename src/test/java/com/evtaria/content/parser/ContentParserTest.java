package com.evtaria.content.parser;

import com.evtaria.content.element.EmoticonSpan;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ContentParserTest {

    private String show(String content) {
        return new ContentParser(RuntimeEnvironment.getApplication()).toSpannable(content).toString();
    }

    @Test
    public void markersBecomeTheirDisplayText() {
        assertEquals("hi[图片]x", show("hi#[pic,http://a/1.jpg]x"));
        assertEquals("a[链接]b", show("a#[link,T,http://u,1,2,3]b"));
        assertEquals("[视频]", show("#[video,t,p,s,f]"));
        // an unknown marker keeps its text, a "]" before "#[" is plain text
        assertEquals("#[foo,1]", show("#[foo,1]"));
        assertEquals("a]b[图片]", show("a]b#[pic,x]"));
        // U+002C and U+005D are unescaped in text before a marker
        assertEquals("1,2][图片]", show("1U+002C2U+005D#[pic,x]"));
    }

    @Test
    public void emoticonsAndBrokenMarkers() {
        SpannableStringBuilder b = new ContentParser(RuntimeEnvironment.getApplication()).toSpannable("#[em,10001]");
        assertEquals("#[em,10001]", b.toString());
        assertEquals(1, b.getSpans(0, b.length(), EmoticonSpan.class).length);
        // ids outside 1..34, short or not numeric show the placeholder
        assertEquals("[表情][表情][表情]", show("#[em,10035]#[em,1]#[em,abcde]"));
        // a marker with the wrong field count is dropped instead of breaking the rest
        assertEquals("ab", show("a#[em]#[link,t,u]#[video,1]b"));
    }
}
