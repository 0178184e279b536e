/*
 * Shows the passed choices as a single-choice list with the current choice checked, then ends on
 * the first tap. The caller starts it for a result and reads the chosen position back in the same
 * list form it sent. Nothing is kept between runs; all state comes from the starting intent.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;

/**
 * A single-choice list. Takes "title", "item_titles" (the choices), "item_selected_ids" (the
 * position checked now) and "eventId"; a tap on a choice returns RESULT_OK with "eventId" and
 * "item_selected_ids" holding the chosen position. Back returns RESULT_CANCELED.
 */
public class CommonSpinnerActivity extends Activity implements AdapterView.OnItemClickListener {
    private int eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_spinner_activity);

        Intent intent = getIntent();
        // Without the extra, eventId is 0; it is sent back unchanged so the caller can tell which
        // list the answer belongs to.
        eventId = intent.getIntExtra("eventId", 0);
        String title = intent.getStringExtra("title");
        ArrayList<String> items = intent.getStringArrayListExtra("item_titles");
        // An empty list keeps the adapter and the range check below from meeting null.
        if (items == null) {
            items = new ArrayList<String>();
        }
        ArrayList<Integer> selected = intent.getIntegerArrayListExtra("item_selected_ids");

        ((TextView) findViewById(R.id.spinner_title)).setText(title == null ? "" : title);
        findViewById(R.id.spinner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        ListView list = (ListView) findViewById(R.id.spinner_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
        // Only the first position is used, and only when it falls inside the list: with three
        // choices, [1] checks the second row, while [5], [-1] or a null entry leaves every row
        // unchecked.
        if (selected != null && !selected.isEmpty() && selected.get(0) != null
                && selected.get(0) >= 0 && selected.get(0) < items.size()) {
            list.setItemChecked(selected.get(0), true);
            // Scrolls the list so the checked row is in view.
            list.setSelection(selected.get(0));
        }
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen position goes into a one-element list, the same shape as the
        // item_selected_ids extra this screen reads.
        ArrayList<Integer> chosen = new ArrayList<Integer>();
        chosen.add(position);
        Intent data = new Intent();
        data.putExtra("eventId", eventId);
        data.putIntegerArrayListExtra("item_selected_ids", chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
