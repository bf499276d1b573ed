/*
 * Checks that SoXMLParserUtil reads the versionCode, downloadURL, soName and md5Value elements of
 * an update description from an input stream into a SoVersionInfo.
 */
package com.lantazo.venus;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoXMLParserUtilTest {

    @Test
    public void readsTheUpdateDescription() {
        String xml = "<so><versionCode>7</versionCode><downloadURL>http://127.0.0.1/lib.so</downloadURL>"
                + "<soName>libVenusServer.so</soName><md5Value>abc</md5Value></so>";
        // The XML is supplied as UTF-8 bytes, and the md5Value element comes back through getMd5.
        SoVersionInfo info = SoXMLParserUtil.getSoUpdateInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(7, info.getVersionCode());
        assertEquals("http://127.0.0.1/lib.so", info.getDownloadURL());
        assertEquals("libVenusServer.so", info.getSoName());
        assertEquals("abc", info.getMd5());
    }
}
