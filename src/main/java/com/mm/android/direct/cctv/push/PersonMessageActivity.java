package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.messagemodule.action.MessageConstants;

/**
 * The messages row of the settings: system, personal and video messages. Each row opens the
 * message list through the message module's route, with the row's id as the catalog; the route's
 * interceptor turns the catalog into the list to show (and the no-login variants while signed
 * out).
 */
public class PersonMessageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_message_layout);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.person_message_title);
        findViewById(R.id.system_news).setOnClickListener(this);
        findViewById(R.id.personal_news).setOnClickListener(this);
        findViewById(R.id.video_news_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.system_news || id == R.id.personal_news || id == R.id.video_news_layout) {
            ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                    .withInt(MessageConstants.catalogName, id)
                    .navigation(this);
        }
    }
}
