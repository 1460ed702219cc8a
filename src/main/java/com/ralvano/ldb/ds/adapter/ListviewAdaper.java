/*
 * Binds each SendRecord to an item_send_record row, filling its number, time and content views
 * from the record.
 */
package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.model.dao.SendRecord;

import java.util.List;

/** The sent messages: number, time and text of each. */
public class ListviewAdaper extends ArrayAdapter<SendRecord> {

    public ListviewAdaper(List<SendRecord> datas, Context context) {
        super(context, R.layout.item_send_record, R.id.record_content_tv, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Super inflates or reuses the row and writes the record's toString into
        // record_content_tv; the setText calls below replace that text with the record's own
        // fields.
        View view = super.getView(position, convertView, parent);
        SendRecord record = getItem(position);
        ((TextView) view.findViewById(R.id.record_number_tv)).setText(record.getNumber());
        ((TextView) view.findViewById(R.id.record_time_tv)).setText(record.getTime());
        ((TextView) view.findViewById(R.id.record_content_tv)).setText(record.getContent());
        return view;
    }
}
