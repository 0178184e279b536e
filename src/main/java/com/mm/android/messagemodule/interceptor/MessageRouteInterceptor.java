/*
 * Runs on every route and, only for the common message list page, adds one boolean extra that
 * tells the page which kind of list to show. The kind comes from the catalog id in the extras and
 * from the login state. The route always continues afterwards, whether or not a flag was added.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.action.MessageConstants;

@Interceptor(priority = 8, name = "MessageRouteInterceptor")
public class MessageRouteInterceptor implements IInterceptor {
    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            // A missing catalog extra reads as 0, which matches none of the ids, so no flag is
            // added.
            int messageType = postcard.getExtras().getInt(MessageConstants.catalogName);
            if (messageType == R.id.system_news) {
                postcard.withBoolean("system_message", true);
            } else if (ProviderFactory.getAccountProvider().isLogin() || ProviderFactory.getAppProvider().getAppType() == 1) {
                if (messageType == R.id.personal_news) {
                    postcard.withBoolean("personal_message", true);
                } else if (messageType == R.id.video_news_layout) {
                    postcard.withBoolean("video_message", true);
                }
            } else if (messageType == R.id.personal_news) {
                postcard.withBoolean("personal_no_login_message", true);
            } else if (messageType == R.id.video_news_layout) {
                postcard.withBoolean("videomsg_no_login_message", true);
            }
        }
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
