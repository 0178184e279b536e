package com.mm.android.provider.channel;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

/**
 * T is unchecked. ProviderFactory hands out the raw type, so callers cast what loadChannel and
 * loadChannelByKey return.
 */
public interface ChannelCacheProvider<T> extends BaseService {
    T loadChannel(String paramString) throws ErrorCodeException;
    T loadChannelByKey(String paramString1, String paramString2) throws ErrorCodeException;
    MessageBody getChannelMessage(String paramString, boolean paramBoolean);
    OpenInfo queryChannelInfo(String paramString, int paramInt)
            throws ErrorCodeException;
}
