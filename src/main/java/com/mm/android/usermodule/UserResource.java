/*
 * Aliases the R ids (a drawable, view ids, layouts and strings) that are needed by the account
 * cancellation screens, in nested classes named after the R type they copy. Several of these
 * fields repeat entries of Resources2, and since both read the same R fields their values are
 * always equal.
 */
package com.mm.android.usermodule;

import com.mm.android.usermodule.R;

/**
 * Resource ids of the account cancellation screens, aliased from R.
 */
public class UserResource {
    public static class Drawables {
        public static final int user_module_title_back = R.drawable.user_module_title_back;
    }

    /**
     * comment and title are the same ids as in Resources2.Ids; only user_module_cancellation_apply
     * is unique to this class.
     */
    public static class Ids {
        public static final int comment = R.id.comment;
        public static final int title = R.id.title;
        public static final int user_module_cancellation_apply = R.id.user_module_cancellation_apply;
    }

    public static class Layouts {
        public static final int user_module_activity_account_cancellation = R.layout.user_module_activity_account_cancellation;
        public static final int user_module_common_progressdialog_layout = R.layout.user_module_common_progressdialog_layout;
        public static final int user_module_fragment_account_cancellation = R.layout.user_module_fragment_account_cancellation;
        public static final int user_module_progress_dialog = R.layout.user_module_progress_dialog;
    }

    public static class Strings {
        public static final int mobile_common_cancel = R.string.mobile_common_cancel;
        public static final int mobile_common_confirm = R.string.mobile_common_confirm;
        public static final int user_account_cancellation = R.string.user_account_cancellation;
        public static final int user_account_valid_code_sent_to_email_address = R.string.user_account_valid_code_sent_to_email_address;
    }
}
