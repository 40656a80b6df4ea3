/*
 * Binds each ImageItem to a grid cell inflated from the layout passed to the constructor. It sets
 * the cell's caption and starts an AQuery load of the item's image URL into the cell's image view.
 */
package com.briteza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Adapter for the grids: inflates the given cell layout, shows the item's title and loads its
 * image URL with AQuery.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates only when the grid hands in no recycled cell; attachToRoot is false because
            // the GridView adds the returned view itself.
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageItem item = getItem(position);
        ((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
        // A recycled cell is rebound here, so its image view gets a new load for the current
        // position's URL.
        new AQuery(row).id(R.id.image).image(item.getImage(), true, true, 0, R.drawable.loding1);
        return row;
    }
}
