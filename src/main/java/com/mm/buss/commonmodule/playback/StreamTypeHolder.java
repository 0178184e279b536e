/*
 * Mutable holder for a stream type, letting queryRecordFilesByStream report back which type it
 * ended up searching.
 */
package com.mm.buss.commonmodule.playback;

public class StreamTypeHolder
{
    private int streamType;

    public StreamTypeHolder(int num)
    {
        this.streamType = num;
    }

    public int getStreamType()
    {
        return streamType;
    }

    public void setStreamType(int streamType)
    {
        this.streamType = streamType;
    }
}
