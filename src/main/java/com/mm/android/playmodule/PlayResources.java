/*
 * Exposes five of the module's string ids, each copied from R.string. common_msg_connecting and
 * push_chn_not_exist equal the entries of the same names in PlayResource.PlayStrings.
 */
package com.mm.android.playmodule;

import com.mm.android.playmodule.R;

/**
 * The play module's strings under a second holder name, aliased from R.
 */
public class PlayResources {
    public static class PlayStrings {
        public static final int common_msg_connecting = R.string.common_msg_connecting;
        public static final int common_msg_pwd_modify_login_error = R.string.common_msg_pwd_modify_login_error;
        public static final int preview_cloud_pwd_error = R.string.preview_cloud_pwd_error;
        public static final int preview_talk_failed = R.string.preview_talk_failed;
        public static final int push_chn_not_exist = R.string.push_chn_not_exist;
    }
}
