/*
 * Carries a title and a URL as a Parcelable. writeToParcel writes the title and then the url, and
 * CREATOR reads them back in that same order. If the two orders ever differ, the fields swap.
 */
package com.myapp.Gold.HdWallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/** An item that the audio service plays, as it is handed on in broadcasts. */
public class AudioItem implements Parcelable {
    final String title;
    final String url;

    public AudioItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(url);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills title and the
            // second fills url, matching writeToParcel.
            return new AudioItem(in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
