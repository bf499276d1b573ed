/*
 * Comment model that Gson fills from JSON through the serialized names, and that can be passed
 * between components as a Parcelable.
 */
package com.evmeto.yuba.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * des:糗事详情——评论
 */


public class JokeComment implements Parcelable {

    @SerializedName("uid")
    public int uid;
    @SerializedName("comment_id")
    public String commentId;
    @SerializedName("funnies_id")
    public String funniesId;
    @SerializedName("content")
    public String content;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("username")
    public String username;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field,
        // because a Parcel stores values without keys: uid is written first as an int, followed by
        // the five strings.
        dest.writeInt(this.uid);
        dest.writeString(this.commentId);
        dest.writeString(this.funniesId);
        dest.writeString(this.content);
        dest.writeString(this.avatar);
        dest.writeString(this.username);
    }

    protected JokeComment(Parcel in) {
        this.uid = in.readInt();
        this.commentId = in.readString();
        this.funniesId = in.readString();
        this.content = in.readString();
        this.avatar = in.readString();
        this.username = in.readString();
    }

    /**
     * Rebuilds a comment from a Parcel through the protected constructor; newArray only allocates
     * an empty array.
     */
    public static final Parcelable.Creator<JokeComment> CREATOR = new Parcelable.Creator<JokeComment>() {
        @Override
        public JokeComment createFromParcel(Parcel source) {
            return new JokeComment(source);
        }

        @Override
        public JokeComment[] newArray(int size) {
            return new JokeComment[size];
        }
    };
}
