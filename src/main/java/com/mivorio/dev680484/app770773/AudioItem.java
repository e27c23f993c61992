/*
 * An empty Parcelable: writeToParcel writes nothing and createFromParcel reads nothing, so every
 * unparcelled AudioItem is a new instance carrying no state.
 */
package com.mivorio.dev680484.app770773;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {

            return new AudioItem[size];
        }
    };

    /**
     * Private, so new instances come only from CREATOR.
     */
    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
    }
}
