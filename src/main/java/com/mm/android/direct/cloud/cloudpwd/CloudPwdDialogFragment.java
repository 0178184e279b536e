/*
 * Asks for the password a device encrypts its cloud video with. The error line starts visible only
 * when the arguments say an earlier password was wrong. Confirming with an empty field reuses that
 * line for the empty-password message. A non-empty password is saved on the device's row in the
 * local device store of the current account. It is then posted to the player together with the
 * play window and serial, and the dialog closes. Cancel only closes the dialog and posts nothing.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;

/**
 * Asks for the password that the device encrypts its cloud video with. Arguments: "devSN" (the
 * device), "hasInputPwd" (a password entered before was wrong), "integer_param" (the play
 * window). The password entered is kept as the device's cloud password and handed to the player
 * with {@link PlayControlEvent#CLOUD_PWD_ENTERED}.
 */
public class CloudPwdDialogFragment extends DialogFragment {

    private EditText passwordEdit;
    private TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog; when it
        // exists, the title bar must be removed before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.cloud_pwd_dialog, container, false);
        passwordEdit = (EditText) view.findViewById(R.id.cloud_pwd_edit);
        errorText = (TextView) view.findViewById(R.id.cloud_pwd_error);
        Bundle args = getArguments();
        // Missing arguments count as no earlier wrong password, so the error line stays hidden.
        boolean wrongBefore = args != null && args.getBoolean("hasInputPwd", false);
        errorText.setVisibility(wrongBefore ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.cloud_pwd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids an exception if the activity has
                // already saved its state.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.cloud_pwd_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    private void confirm() {
        String password = passwordEdit.getText().toString();
        // Overwrites whatever the error line held, including the wrong-password notice, and keeps
        // the dialog open.
        if (TextUtils.isEmpty(password)) {
            errorText.setText(R.string.cloud_pwd_empty);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // An empty bundle stands in for missing arguments, so the reads below fall back to a null
        // serial and window 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String serial = args.getString("devSN");
        // Without a serial or an attached activity the password is not stored, but it is still
        // posted below.
        if (!TextUtils.isEmpty(serial) && getActivity() != null) {
            DeviceDao dao = DeviceDao.getInstance(getActivity(),
                    ProviderFactory.getAccountProvider().getUsername(3));
            DeviceEntity device = dao.getDeviceBySN(serial);
            // An unknown serial also skips the store, and the event still goes out.
            if (device != null) {
                device.setCloudFreePwd(password);
                dao.updateDevice(device);
            }
        }
        Bundle data = new Bundle();
        // The window index is passed through unchanged so the player can tell which window the
        // password belongs to.
        data.putInt("integer_param", args.getInt("integer_param", 0));
        data.putString("devSN", serial);
        data.putString("CloudPwd", password);
        PlayCameraHelper.postControlEvent(PlayControlEvent.CLOUD_PWD_ENTERED, data);
        dismissAllowingStateLoss();
    }
}
