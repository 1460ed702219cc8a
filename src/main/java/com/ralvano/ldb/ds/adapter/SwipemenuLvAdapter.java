package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvano.ldb.ds.R;

import java.util.List;

/** The blacklist numbers, one row each. */
public class SwipemenuLvAdapter extends BaseAdapter {

    private List<String> numbers;
    private Context context;

    public SwipemenuLvAdapter(List<String> numbers, Context context) {
        this.numbers = numbers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_black_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.black_number_tv)).setText(numbers.get(position));
        return convertView;
    }
}
