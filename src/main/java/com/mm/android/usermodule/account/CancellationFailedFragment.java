/*
 * Shows why account cancellation failed, as numbered reason rows. newInstance stores two flags in
 * the fragment arguments, and initViews shows the bound-device row and the open-platform row to
 * match them. Title back pops the fragment back stack, or finishes the host activity when this is
 * the last entry.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

public class CancellationFailedFragment extends BaseFragment {

    private CommonTitle title;
    private RelativeLayout hasBindDevLayout;
    private RelativeLayout openPlatformLayout;
    private TextView numTwoText;

    /**
     * Flags go into the arguments Bundle rather than fields, so Android restores them when the
     * fragment is recreated.
     */
    public static CancellationFailedFragment newInstance(boolean hasBindDev, boolean isOpenPlatformUser) {
        CancellationFailedFragment cancellationFailedFragment = new CancellationFailedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", hasBindDev);
        bundle.putBoolean("isOpenPlatformUser", isOpenPlatformUser);
        cancellationFailedFragment.setArguments(bundle);
        return cancellationFailedFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_account_cancellation_failed_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitle(view);
        hasBindDevLayout = (RelativeLayout) view.findViewById(R.id.has_bind_dev_rl);
        openPlatformLayout = (RelativeLayout) view.findViewById(R.id.is_open_platform_user_rl);
        numTwoText = (TextView) view.findViewById(R.id.num_two);
        Bundle bundle = getArguments();
        // Without arguments both rows keep the visibility set in the layout.
        if (bundle != null) {
            boolean hasBindDev = bundle.getBoolean("hasBindDev", false);
            boolean isOpenPlatformUser = bundle.getBoolean("isOpenPlatformUser", false);
            hasBindDevLayout.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            openPlatformLayout.setVisibility(isOpenPlatformUser ? View.VISIBLE : View.GONE);
            // The open-platform row is labeled as the second reason; when it is the only row, for
            // example hasBindDev false and isOpenPlatformUser true, it is relabeled "1.".
            if (!hasBindDev && isOpenPlatformUser) {
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.setupTitle(R.drawable.user_module_title_back, 0,
                R.string.user_account_cancellation);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onTitleClick(int id) {
                if (id == 0) {
                    // With two or more back-stack entries one is popped. With one or none, for
                    // example when the host opened only this fragment, the activity finishes.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
