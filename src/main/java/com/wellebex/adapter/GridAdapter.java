/*
 * Base for grids whose cells are a third of the screen width high; subclasses bind the cell
 * contents. getCount rounds the item count up to a multiple of three so the last row is full, and
 * isEnabled switches off the filler positions that lie past the real data.
 */
package com.wellebex.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.util.TypedAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.PixValue;

import java.util.List;

public abstract class GridAdapter<T> extends TypedAdapter<T> {

    private GridView mGridView;

    public GridAdapter(GridView gridView, List<T> ds) {
        super(ds);
        mGridView = gridView;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Example: 7 items give 7 / 3 = 2, then (2 + 1) * 3 = 9 cells, and positions 7 and 8 are
        // fillers; 6 items stay at 6, and 0 stays 0.
        return count % 3 == 0 ? count : (count / 3 + 1) * 3;
    }

    @Override
    protected int getType(int position) {
        return 0;
    }

    @Override
    protected int getTypeCount() {
        return 1;
    }

    @Override
    protected View getTypedView(int position, int type, ViewGroup parent) {

        TextView v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);

        v.setBackgroundResource(R.drawable.selector_module_bg_right);
        v.setGravity(Gravity.CENTER);
        // Example: a screen 1080 pixels wide gives cells 360 pixels high; the params are non-null
        // because the view was inflated against the parent.
        v.getLayoutParams().height = PixValue.metrics.widthPixels / 3;

        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Filler positions at or past the real count report disabled, so they cannot be clicked or
        // selected.
        return position < super.getCount();
    }

}
