/*
 * Shows each MessageTemplate's content in an item_template row.
 */
package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.model.dao.MessageTemplate;

import java.util.List;

/** The text of each message template. */
public class TemplateListAdapter extends ArrayAdapter<MessageTemplate> {

    public TemplateListAdapter(Context context, List<MessageTemplate> datas) {
        super(context, R.layout.item_template, R.id.template_content_tv, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Super returns the whole inflated row, not the template_content_tv child, so this cast
        // needs the root of item_template to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // This replaces the toString text that super wrote.
        view.setText(getItem(position).getContent());
        return view;
    }
}
