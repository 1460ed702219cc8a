package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;

import java.util.List;

/** The text of each message template. */
public class TemplateListAdapter extends BaseAdapter {

    private Context context;
    private List<MessageTemplate> datas;

    public TemplateListAdapter(Context context, List<MessageTemplate> datas) {
        this.context = context;
        this.datas = datas;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_template, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.template_content_tv)).setText(datas.get(position).getContent());
        return convertView;
    }
}
