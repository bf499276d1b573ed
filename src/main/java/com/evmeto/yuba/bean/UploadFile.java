/*
 * Gson model for an upload response that holds the list under the images key; toString prints that
 * list.
 */
package com.evmeto.yuba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadFile {

    @SerializedName("images")
    public List<String> images;

    @Override
    public String toString() {
        return "UploadFile{" +
                "images=" + images +
                '}';
    }
}
