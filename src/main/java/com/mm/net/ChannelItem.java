package com.mm.net;

/** A channel offered for pairing wireless parts: its id, shown name and type (1 local, 0 remote). */
public class ChannelItem {
    private final String id;
    private final String name;
    private final int type;

    public ChannelItem(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
