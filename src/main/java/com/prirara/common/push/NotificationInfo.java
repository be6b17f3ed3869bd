/*
 * Holds the fields of a push notification, built from a string map of push data. It can be passed
 * between Android components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order that writeToParcel writes them: strings, then pushTime and enabled in the middle, then
 * the rest.
 */
package com.prirara.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class NotificationInfo implements Parcelable {
    /**
     * Required by the Parcelable contract; the framework uses it to rebuild instances from a
     * Parcel.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public String title;
    public String body;
    public String picUrl;//推送图片url
    public String url;
    public String type;
    public String subType;
    public String priority;
    public String groupId;
    /**
     * fromMap overwrites this default with the map's value, which is null when the key is absent.
     */
    public String pushShowType = "normal";
    long pushTime;


    /**
     * Never set by fromMap, so instances built from a map carry false.
     */
    boolean enabled;



    /**
     * Returns null for a null or empty map. Any absent key leaves its field null.
     */
    public static NotificationInfo fromMap(Map<String, String> params){
        if (params == null || params.isEmpty()) {
            return null;
        }
        NotificationInfo info = new NotificationInfo();

        info.title = params.get("title");
        info.body = params.get("body");
        info.picUrl = params.get("picUrl");
        info.url = params.get("url");
        info.type = params.get("type");
        info.subType = params.get("subType");
        info.priority = params.get("priority");
        info.groupId = params.get("groupId");
        info.pushShowType = params.get("pushShowType");

        // A missing or non-numeric value makes parseLong throw (for example parseLong(null) or
        // "abc"), and the current time is used instead.
        try {
            info.pushTime = Long.parseLong(params.get("pushTime"));
        } catch (Exception e) {
            info.pushTime = System.currentTimeMillis();
        }
        return info;
    }

    public NotificationInfo() {
    }

    /**
     * Order matters: pushTime and enabled sit between subType and priority. Changing this order
     * without changing writeToParcel the same way would shift every later field.
     */
    protected NotificationInfo(Parcel in) {
        title = in.readString();
        body = in.readString();
        picUrl = in.readString();
        url = in.readString();
        type = in.readString();
        subType = in.readString();
        pushTime = in.readLong();
        enabled = in.readByte() != 0;
        priority = in.readString();
        groupId = in.readString();
        pushShowType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(picUrl);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeLong(pushTime);
        // Parcel has no boolean writer in this scheme, so the flag is stored as 1 or 0 and read
        // back as byte != 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(priority);
        dest.writeString(groupId);
        dest.writeString(pushShowType);
    }
}
