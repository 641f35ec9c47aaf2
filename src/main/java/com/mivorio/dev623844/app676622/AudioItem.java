/*
 * Parcelable marker with no state: writeToParcel writes nothing and CREATOR rebuilds each item by
 * reading nothing, so every unparceled AudioItem is a fresh empty instance.
 */
package com.mivorio.dev623844.app676622;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    /**
     * Private, so within the shown code instances come only from CREATOR.
     */
    private AudioItem() {

    }

    /* ------------------------------------------------
        CREATOR
       ------------------------------------------------*/

    public static final Parcelable.Creator<AudioItem> CREATOR
            = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }
}
