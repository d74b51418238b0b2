/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served here): a ListView whose rows
 * open their menu buttons when swiped to the left (and close when swiped back), and that reports a button's click
 * with the row's position and the button's index in the row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            touchPosition = pointToPosition((int) downX, (int) downY);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(event)) return true;
        return super.onInterceptTouchEvent(event);
    }

    private boolean isSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(event);
        }
        // Unlike the library, which follows the finger and animates the row open during the move,
        // the menu here opens or closes at once when the finger lifts, and onSwipeStart and
        // onSwipeEnd both fire then, back to back.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchPosition != INVALID_POSITION && isSwipe(event)) {
            int position = touchPosition;
            touchPosition = INVALID_POSITION;
            if (swipeListener != null) swipeListener.onSwipeStart(position);
            showMenu(event.getX() < downX ? position : INVALID_POSITION);
            if (swipeListener != null) swipeListener.onSwipeEnd(position);
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View menuView = ((ViewGroup) getChildAt(i)).getChildAt(1);
            menuView.setVisibility(getFirstVisiblePosition() + i == openPosition ? VISIBLE : GONE);
        }
    }

    /** Puts each row of the app's adapter beside its menu buttons; everything else is the app's adapter. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            // Every row is built new and the app's adapter always gets a null convertView, whereas
            // the library passes the app its recycled view.
            row.addView(adapter.getView(position, null, SwipeMenuListView.this),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setVisibility(position == openPosition ? VISIBLE : GONE);
            row.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (menuCreator == null) return row;
            final SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
            menuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                if (item.background != 0) button.setBackgroundResource(item.background);
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                button.setGravity(android.view.Gravity.CENTER);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the listener runs, and the listener's return
                        // value is ignored; in the library the menu closes only when the listener
                        // returns false.
                        showMenu(INVALID_POSITION);
                        if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                buttons.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return row;
        }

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
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
