/*
 * Shows each string of the given array as one side-menu row, in array order. A row's item is its
 * title and its id is its position.
 */
package com.meldemex.commworld;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldemex.commworld.util.fontManager;

/**
 * Rows of the technician side menu, one title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Activity activity;
    private String[] navMenuTitles;

    public NavDrawerListAdapter(Activity activity, String[] navMenuTitles) {
        this.activity = activity;
        this.navMenuTitles = navMenuTitles;
    }

    @Override
    public int getCount() {
        return navMenuTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return navMenuTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is handed in. The typeface is set then because a
        // recycled row keeps it, while the text is set on every call since a recycled row may hold
        // another title.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.view_nav_item, parent, false);
            ((TextView) convertView.findViewById(R.id.txt_menu)).setTypeface(fontManager.getTypeFaceComforttaRegular());
        }
        ((TextView) convertView.findViewById(R.id.txt_menu)).setText(navMenuTitles[position]);
        return convertView;
    }
}
