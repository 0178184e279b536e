/*
 * Shows the detail text of an air-quality alarm message handed in through the fragment arguments.
 * onCreate reads the MediaMessage from the "MESSAGE_INFO" argument, and onCreateView inflates the
 * layout and finds the content TextView. onViewCreated then fills that view by formatting a
 * localized template with values parsed as JSON from the message's source URL field. This order is
 * required, because registerReceiver3 needs both the message and contentView to be set.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class AD2MessageContentFragment extends BaseFragment {

    private TextView contentView;

    private MediaMessage message;

    /**
     * Runs once from onCreate; if there are no arguments, message stays null and registerReceiver3
     * leaves the text view untouched.
     */
    private void isLoadingReady() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = (MediaMessage) bundle.getSerializable("MESSAGE_INFO");
        }
    }

    private void setupViews(View rootView) {
        findViews(rootView);
    }

    /**
     * Looks up a string resource by its name; a null or empty name gives "", and a name with no
     * matching resource (identifier 0) is returned unchanged, e.g. "pollution_X" with no such
     * resource comes back as "pollution_X". It uses getActivity(), so it only works while the
     * fragment is attached.
     */
    private String resolveStringName(final String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int strName = getActivity().getResources().getIdentifier(name, "string", getActivity().getPackageName());
        if (strName > 0) {
            return getActivity().getString(strName);
        }
        return name;
    }


    private void registerReceiver3() {
        if (message != null) {
            // The template is formatted with three arguments: a pollutant label, the measured
            // value and the localized quality text.
            String messageDescription = getString(R.string.ad2_abnormal_airquality_message_detail);
            String sourceUrl = message.getSourceUrl();
            String value;
            String qualityType;
            // If sourceUrl is null or is not valid JSON, the template is shown unformatted.
            if (sourceUrl != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(sourceUrl);
                    // optString returns "" for a missing key instead of throwing, so a missing
                    // qualityType makes the lookup use the plain "pollution_" name.
                    value = jsonObject.optString("value");
                    qualityType = jsonObject.optString("qualityType");
                    // A display name equal to vocAbnormal, ignoring case, gets the "VOC" label;
                    // every other name falls back to "PM2.5".
                    if (message.getDisplayName().equalsIgnoreCase(MessageType.vocAbnormal.name())) {
                        messageDescription = String.format(messageDescription, "VOC", value, resolveStringName("pollution_" + qualityType));
                    } else {
                        messageDescription = String.format(messageDescription, "PM2.5", value, resolveStringName("pollution_" + qualityType));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            contentView.setText(messageDescription);
        }
    }


    private void findViews(View rootView) {
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoadingReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_module_fragment_ad2_message_content, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiver3();
    }
}
