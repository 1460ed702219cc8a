// Stand-in for the swipe-menu list library's SwipeMenuListView: a ListView whose rows each hold the
// user's row view followed by the menu's item TextViews, hidden until the row is swiped left or
// long-pressed; a click on an item calls OnMenuItemClickListener with the row's position.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows show or hide their menu buttons by visibility, with no sliding animation, unlike the
 * library's swipe layout; openPosition marks the one open row, and open() redraws every visible
 * row against it.
 */
public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = -1;
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    /**
     * Only DIRECTION_LEFT opens a menu here; the library also supports swiping right.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView == null ? new Row() : (Row) convertView;
                View old = convertView == null ? null : row.getChildAt(0);
                View view = adapter.getView(position, old, row);
                if (view != old) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (old != null) {
                        row.removeView(old);
                    }
                    row.addView(view, 0, new LinearLayout.LayoutParams(0,
                            lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height, 1));
                }
                row.position = position;
                row.show();
                return row;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (direction == DIRECTION_LEFT && -dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && -dx > Math.abs(ev.getY() - downY)) {
                int position = pointToPosition((int) downX, (int) downY);
                if (position != INVALID_POSITION) {
                    open(position);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void open(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((Row) getChildAt(i)).show();
        }
    }

    private class Row extends LinearLayout {
        int position;
        final SwipeMenu menu = new SwipeMenu();

        Row() {
            super(SwipeMenuListView.this.getContext());
            setOrientation(HORIZONTAL);
            menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView tv = new TextView(getContext());
                tv.setText(item.title);
                tv.setTextSize(item.titleSize);
                tv.setTextColor(item.titleColor);
                tv.setBackgroundResource(item.background);
                tv.setGravity(Gravity.CENTER);
                final int index = i;
                // The menu closes after every click and the listener's return value is ignored,
                // whereas the library keeps the menu open when it returns true.
                tv.setOnClickListener(v -> {
                    open(-1);
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                });
                addView(tv, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // A long-press also opens the menu here; in the library a long-press does not.
            setOnLongClickListener(v -> {
                open(position);
                return true;
            });
        }

        void show() {
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(position == openPosition ? VISIBLE : GONE);
            }
        }
    }
}
