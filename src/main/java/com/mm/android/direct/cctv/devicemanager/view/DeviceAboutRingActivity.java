/*
 * Keeps the linked serials in serials and shows a name for each at the same position, so checked
 * rows map back to serials by index. DeviceSettingPresenter receives the intent and loadItems, and
 * its answer arrives in showItems, which rebuilds the rows and clears all checks. The add image
 * opens DeviceRingSelectActivity with the device serial and a copy of the current serials, and any
 * return from it reloads the list. The unlink button stays disabled until a row is checked and
 * sends the checked serials to saveConfig.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceSettingContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceSettingPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "About rings" of a cloud door station ("deviceEntity"): the rings linked to it, by name where
 * the account has the ring, else by serial. Checked rings are unlinked together; the add button
 * links more.
 */
public class DeviceAboutRingActivity<T extends DeviceSettingContract.DeviceSettingActions> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceSettingContract.DeviceSettingView {

    private ListView listView;
    private TextView emptyView;
    private View unlinkButton;
    /**
     * Row i of the adapter built in showItems shows serials.get(i), which checkedSerials relies
     * on.
     */
    private final List<String> serials = new ArrayList<>();

    @Override
    protected void initData() {
        setContentView(R.layout.device_linked_list);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_about_ring);
        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.title_add_btn);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.linked_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is re-checked on every tap: checking one row and then unchecking it brings
                // the count back to 0 and disables the button again.
                unlinkButton.setEnabled(listView.getCheckedItemCount() > 0);
            }
        });
        emptyView = (TextView) findViewById(R.id.linked_empty);
        unlinkButton = findViewById(R.id.linked_unlink);
        unlinkButton.setOnClickListener(this);
        // Disabled at start because no row is checked yet.
        unlinkButton.setEnabled(false);
    }

    @Override
    protected void initListener() {
        this.presenter = (T) new DeviceSettingPresenter<>(this);
    }

    @Override
    protected void initOther() {
        presenter.onIntent(getIntent());
        presenter.loadItems();
    }

    @Override
    public void showItems(ArrayList<String> items) {
        // Clearing before refilling means a reload replaces the list instead of adding to it, and
        // a null items list leaves it empty.
        serials.clear();
        if (items != null) {
            serials.addAll(items);
        }
        // Each serial is looked up in the device store opened for the current account's username.
        DeviceDao dao = DeviceDao.getInstance(this, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        List<String> names = new ArrayList<>();
        for (String sn : serials) {
            DeviceEntity ring = dao.getDeviceBySN(sn);
            // When the account has no such ring, or the ring has no name, the row shows the serial
            // itself, e.g. an unknown "ABC123" is listed as "ABC123".
            names.add(ring != null && ring.getDeviceName() != null ? ring.getDeviceName() : sn);
        }
        // Old checks are cleared so they don't carry over to whichever new rows sit at the same
        // positions.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        emptyView.setVisibility(serials.isEmpty() ? View.VISIBLE : View.GONE);
        // No row is checked after a rebuild, so unlinking is disabled again.
        unlinkButton.setEnabled(false);
    }

    /**
     * Walks positions 0 to serials.size() - 1 and collects the serial at each checked position, in
     * list order.
     */
    private List<String> checkedSerials() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < serials.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(serials.get(i));
            }
        }
        return checked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is tested, so a select page that was left without
        // saving also triggers the reload below.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from linking rings: list the links again.
        presenter.loadItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            Intent intent = new Intent(this, DeviceRingSelectActivity.class);
            intent.putExtra("devSN", presenter.getDevice().getSN());
            // serials is copied into an ArrayList because the extra needs a Serializable list, and
            // the select page uses it to leave out rings that are already linked.
            intent.putExtra("aboutedRingList", new ArrayList<>(serials));
            startActivityForResult(intent, 1);
        } else if (id == R.id.linked_unlink) {
            List<String> checked = checkedSerials();
            // Guards against an empty selection, so saveConfig is only called with at least one
            // serial.
            if (!checked.isEmpty()) {
                presenter.saveConfig(checked);
            }
        }
    }
}
