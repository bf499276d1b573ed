/*
 * Static helpers that turn runtime data into text or JSON: a stream into a JSONObject, the Build
 * fields into name=value lines, the app version into a labelled string, and a throwable into its
 * printed stack trace. None of them keeps state.
 */
package com.evmeto.message.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备工具类
 */
public class VersionUtil {
    @NonNull
    public static JSONObject readJsonFromStream(InputStream inputStream) throws IOException, JSONException {
        // Lines are joined with their line breaks dropped, using the platform default charset. The
        // reader, and with it the stream, is closed only when reading succeeds, and malformed text
        // ends in a JSONException.
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(streamReader);
        String readText;
        StringBuilder stringBuilder = new StringBuilder();
        while ((readText = reader.readLine()) != null) {
            stringBuilder.append(readText);
        }
        reader.close();
        return new JSONObject(stringBuilder.toString());
    }

    public static String getMobileInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                // A field whose value is null throws here, and the catch below then stops the
                // loop, so the result holds only the lines built before that field.
                String value = field.get(null).toString();
                sb.append(name + "=" + value)
                        .append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getVersionInfo(Context context) {
        String version;
        try {//获取版本号
            // On any failure, such as an unknown package name, the label falls back to "ver:
            // unKnow".
            version = "ver: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "ver: unKnow";
        }
        return version;
    }

    public static String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }
}
