/*
 * Describes one audio item (title, size, duration, local path, remote URL and two state flags) and
 * can be passed between components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order, and Android rebuilds instances through CREATOR.
 */
package com.calrotec.funnyvoice.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class RingtoneInfo implements Parcelable {

    public String title;
    public long size;
    public long duration;
    public String path;
    public String url;
    public boolean currentSource;
    public boolean isPlaying;

    public RingtoneInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one place without the other shifts every later value. Booleans travel as one byte, and any
     * non-zero byte means true.
     */
    public RingtoneInfo(Parcel in) {
        title = in.readString();
        size = in.readLong();
        duration = in.readLong();
        path = in.readString();
        url = in.readString();
        currentSource = in.readByte() != 0;
        isPlaying = in.readByte() != 0;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        // Combines both locations into one key. String.format writes a null field as "null", so
        // url null and path "/a.mp3" give "url:null,path:/a.mp3".
        return String.format("url:%s,path:%s", url, path);

    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelfPath(String vPath) {
        // A null or empty vPath never matches, even when path or url is itself null or empty.
        if (TextUtils.isEmpty(vPath)) return false;
        return TextUtils.equals(vPath, this.path) || TextUtils.equals(vPath, this.url);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<RingtoneInfo> CREATOR = new Creator<RingtoneInfo>() {
        @Override
        public RingtoneInfo createFromParcel(Parcel in) {
            return new RingtoneInfo(in);
        }

        @Override
        public RingtoneInfo[] newArray(int size) {
            return new RingtoneInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeByte((byte) (currentSource ? 1 : 0));
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }
}
