package com.mm.android.direct.alarm.wired.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One programmable output of a wired alarm panel as the PGM page lists it: a siren or a plain
 * output, its channel on the panel, the name the user gave it and its state text ("On"/"Off").
 */
public class PGMDataBean implements Parcelable {

    private String name;
    private String state;
    private int channel;
    private boolean siren;

    public PGMDataBean(String name, String state, int channel, boolean siren) {
        this.name = name;
        this.state = state;
        this.channel = channel;
        this.siren = siren;
    }

    protected PGMDataBean(Parcel in) {
        name = in.readString();
        state = in.readString();
        channel = in.readInt();
        siren = in.readByte() != 0;
    }

    public static final Creator<PGMDataBean> CREATOR = new Creator<PGMDataBean>() {
        @Override
        public PGMDataBean createFromParcel(Parcel in) {
            return new PGMDataBean(in);
        }

        @Override
        public PGMDataBean[] newArray(int size) {
            return new PGMDataBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public int getChannel() {
        return channel;
    }

    public boolean isSiren() {
        return siren;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(state);
        dest.writeInt(channel);
        dest.writeByte((byte) (siren ? 1 : 0));
    }
}
