/*
 * Shows the stored blacklist numbers in a swipe-menu list and lets the user delete them. initView
 * builds the in-memory numbers list from BlackListDao and hands it to the adapter. A left swipe
 * reveals one delete item, and clicking it removes both the database row and the list entry at the
 * same position, so the two stay in step. The add button closes this screen and opens
 * AddBlackListActivity.
 */
package com.ralvano.ldb.ds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralvano.ldb.ds.R;
import com.ralvano.ldb.ds.Utils.DBUtil;
import com.ralvano.ldb.ds.Utils.DoBack;
import com.ralvano.ldb.ds.Utils.Utils;
import com.ralvano.ldb.ds.adapter.SwipemenuLvAdapter;
import com.ralvano.ldb.ds.model.dao.BlackList;
import com.ralvano.ldb.ds.model.dao.BlackListDao;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuListView swLv;
    private SwipemenuLvAdapter adapter;
    /**
     * Backs the adapter row for row, so one list position indexes both this list and the adapter.
     */
    private List<String> numbers;
    private ImageView blackListBackIcon;
    private TextView addBlackList;
    private BlackListDao blackListDao;

    @Override
    protected int getContentId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {

        blackListBackIcon = findViewById(R.id.black_list_back_icon);
        swLv = findViewById(R.id.swipemenu_lv);
        addBlackList = findViewById(R.id.add_black_list);
        initSwipeMenuLv(swLv);
    }



    @Override
    protected void bindListener() {
        blackListBackIcon.setOnClickListener(this);
        addBlackList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_list_back_icon:
                DoBack.doBack();
                break;
            case R.id.add_black_list:
                // This screen is finished before the add screen opens, so whenever it is next
                // created, initData reloads the numbers from the database.
                finish();
                Intent intent = new Intent(this,AddBlackListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initSwipeMenuLv(SwipeMenuListView swLv) {
        // initData must run before the adapter is built, because the adapter takes the numbers
        // list that initData creates.
        initData();
        adapter = new SwipemenuLvAdapter(numbers,this);
        swLv.setAdapter(adapter);
        swLv.setEmptyView(findViewById(R.id.swipemenu_lv));
        swLv.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // This is the only menu item, so index 0 in onMenuItemClick always refers to it.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setTitle("删除");
                deleteItem.setWidth(200);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(R.color.itemBg);
                menu.addMenuItem(deleteItem);
            }
        });
        swLv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        swLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteItem(position);
                        break;
                }
                return true;
            }
        });
    }

    private void deleteItem(int position) {
        blackListDao = DBUtil.getBlackListDao();
        if (Utils.isDebug) {
            Log.e("test", "deleteItem: --------position = "+position+"-------numbers的size = "+numbers.size() );
        }
        // Finds the row by the number shown at that position; unique() expects at most one row
        // with that number. The database row is deleted before the list entry is removed, and
        // notifyDataSetChanged then redraws the list.
        BlackList b = blackListDao.queryBuilder().where(BlackListDao.Properties.Number.eq(numbers.get(position))).build().unique();
        blackListDao.delete(b);
        numbers.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        // Builds a fresh list on each call, in the order loadAll returns the rows; the local DAO
        // shadows the field, which deleteItem assigns.
        numbers = new ArrayList<>();
        BlackListDao blackListDao = DBUtil.getBlackListDao();
        List<BlackList> blackLists = blackListDao.loadAll();
        for (BlackList b : blackLists) {
            numbers.add(b.getNumber());
        }

    }
}
