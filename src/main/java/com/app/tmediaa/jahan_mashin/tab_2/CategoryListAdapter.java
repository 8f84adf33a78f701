/*
 * Lists CategoryItem objects in a ListView. Each row uses the platform's one-line text layout and
 * shows the item's name field. Recycled rows are reused, and only their text is reset.
 */
package com.app.tmediaa.jahan_mashin.tab_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row a category, showing its name; getItem gives the CategoryItem.
 */
public class CategoryListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CategoryItem> items;

    public CategoryListAdapter(Context context, ArrayList<CategoryItem> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list's order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(items.get(position).name);
        return convertView;
    }
}
