package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Shown in the cloud tab of the message centre while no account is signed in: a hint and a button
 * to the login page. "from" tells the login page where it was opened from (5: message centre).
 */
public class MessageLoginFragment extends BaseFragment {

    /** Request code of the login page, as the message list pages use it. */
    public static final int REQUEST_LOGIN = 10086;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_login_fragment, container, false);
        final int from = getArguments() != null ? getArguments().getInt("from", 0) : 0;
        view.findViewById(R.id.message_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withInt("from", from)
                        .navigation(getActivity(), REQUEST_LOGIN);
            }
        });
        return view;
    }
}
