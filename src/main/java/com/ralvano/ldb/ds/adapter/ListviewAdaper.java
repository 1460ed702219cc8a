package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.model.dao.SendRecord;

import java.util.List;

/** The sent messages: number, time and text of each. */
public class ListviewAdaper extends BaseAdapter {

    private List<SendRecord> datas;
    private Context context;

    public ListviewAdaper(List<SendRecord> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_send_record, parent, false);
        }
        SendRecord record = datas.get(position);
        ((TextView) convertView.findViewById(R.id.record_number_tv)).setText(record.getNumber());
        ((TextView) convertView.findViewById(R.id.record_time_tv)).setText(record.getTime());
        ((TextView) convertView.findViewById(R.id.record_content_tv)).setText(record.getContent());
        return convertView;
    }
}
