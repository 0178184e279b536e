/*
 * Shows a login prompt whose button opens the user login activity through ARouter with a
 * slide-in-from-right transition.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * 消息Fragment
 */
public class PersonalMessageNologinFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_fragment_no_login, container, false);
        TextView view2 = (TextView) view.findViewById(R.id.tv_login_button);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating with the hosting activity and request code 10086 starts the login
                // screen for a result, and that result goes to the activity rather than to this
                // fragment.
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withTransition(R.anim.message_module_slide_in_right, R.anim.message_module_slide_out_left)
                        .navigation(getActivity(), 10086);
            }
        });
        return view;
    }
}
