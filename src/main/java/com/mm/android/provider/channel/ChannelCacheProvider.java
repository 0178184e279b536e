package com.mm.android.provider.channel;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * T is unchecked. ProviderFactory hands out the raw type, so callers cast what getCloudOpenInfo
 * and getChannelInfo return. Also reached as ProviderFactory.getChannelProvider.
 */
public interface ChannelCacheProvider<T> extends BaseService {
    /**
     * The key is "serial$stream$channel".
     */
    T getCloudOpenInfo(String channelKey) throws ErrorCodeException;

    T getChannelInfo(String serialNumber, String channelNum) throws ErrorCodeException;

    MessageBody getChannelMessage(String paramString, boolean paramBoolean);

    /**
     * The stored channel of a device by its number: name, device, index and the channel key
     * ("serial$stream$channel") that the play pages open it by. Null when it is not stored.
     */
    ChannelInfo getChannel(String serialNumber, int channelNum)
            throws ErrorCodeException;

    /**
     * The same channel looked up with its number as the text a cloud message carries.
     */
    OpenInfo getChannel(String serialNumber, String channelNum)
            throws ErrorCodeException;
}
