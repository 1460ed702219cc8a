/*
 * Shows each number string in the black_number_tv view of an item_black_list row, using
 * ArrayAdapter's default binding of the string itself.
 */
package com.ralvano.ldb.ds.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralvano.ldb.ds.R;

import java.util.List;

/** The blacklist numbers, one row each. */
public class SwipemenuLvAdapter extends ArrayAdapter<String> {

    public SwipemenuLvAdapter(List<String> numbers, Context context) {
        super(context, R.layout.item_black_list, R.id.black_number_tv, numbers);
    }
}
