/*
 * Lays out a table on a GridView, taking the column count, cell text, an optional title row,
 * highlights and enabled flags from a TableAdapter. setTableAdapter sets the grid's column count
 * and wraps the TableAdapter in a TypedAdapter that maps each flat grid position to a row and
 * column through row() and column(), with title cells getting row -1. Enabled cells are padded
 * FrameLayouts holding a TextView in their tag, while title and disabled cells are bare TextViews.
 * onCreateView must run before setTableAdapter, setBorderStyle, setCellTextStyle or invalidate,
 * since they all use mGridView.
 */
package com.wellebex.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.adapter.TableAdapter;
import com.wellebex.base.BaseFragment;
import com.wellebex.util.TypedAdapter;
import com.wellebex.zeryy.R;
import com.medutilities.BaseUtil;
import com.medutilities.PixValue;

/**
 * 表格组件
 */
public class TableFragment extends BaseFragment {
    public static interface OnCellClickListener {
        public void onCellClick(View cell, int rowIndex, int columnIndex);
    }

    private TableAdapter mAdapter;
    private GridView mGridView;
    private OnCellClickListener onCellClickListener;

    /**
     * Zero means no cell background resource; setCellTextStyle only replaces it with a nonzero
     * value.
     */
    private int mCellBgResource = 0;
    private int mColumns;
    /**
     * Measured from the first cell view created and then used as every later cell's minimum
     * height; stays 0 until then.
     */
    private int mMinCellHeight;
    /**
     * Holds either a color resource id or a raw color; setTextColor decides which when a cell is
     * built.
     */
    private int mTextColor;

    /**
     * Grid positions run row by row, so the column is the remainder, e.g. position 7 with 3
     * columns is column 1.
     */
    int column(int position) {
        return position % mColumns;
    }

    public CharSequence getContent(int row, int column) {
        return mAdapter != null ? mAdapter.getValue(row, column) : null;
    }

    public OnCellClickListener getOnCellClickListener(){
        return onCellClickListener;
    }

    public TableAdapter getTableAdapter() {
        return mAdapter;
    }

    public void invalidate() {
        // Forces every visible cell to be rebuilt; does nothing before an adapter is set.
        BaseAdapter adapter = (BaseAdapter) mGridView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetInvalidated();
    }

    public void invalidate(int position) {
        if (mAdapter != null) {
            // Only cells on screen have a child view, so position is offset by the first visible
            // position; for an enabled cell the child is the FrameLayout and its TextView is the
            // first child.
            View v = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
            TextView tv = (TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0));
            tv.setText(mAdapter.getValue(row(position), column(position)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.table, container, false);
        mGridView = (GridView) v;
        // Applies the default style once the grid exists, making black the text color unless
        // changed later.
        setCellTextStyle(mCellBgResource, Color.BLACK);
        return v;
    }

    int row(int position) {
        // The row is the position divided by the column count, less one when the adapter has a
        // title (getTitle(0) non-null), so title cells get -1; e.g. 3 columns with titles and
        // position 7 give 7/3 - 1 = 1.
        return position / mColumns - (mAdapter.getTitle(0) != null ? 1 : 0);
    }

    /**
     * @param borderWidth 为0或负数时没有边框
     * @param borderColor 为0时不设置边框颜色
     */
    public void setBorderStyle(int borderWidth, int borderColor) {
        // A non-positive width becomes padding -1 on all sides; a positive width pads the grid by
        // that many pixels, letting its background color show around the white cells.
        int p = borderWidth > 0 ? borderWidth : -1;
        if (borderColor != 0) {
            mGridView.setBackgroundColor(borderColor);
        }
        mGridView.setPadding(p, p, p, p);
    }

    /**
     * 设置表格单元格文字样式
     * 
     * @param cellBg 单元格背景资源
     * @param textColorOrRes 字色或字色资源
     */
    public void setCellTextStyle(int cellBg, int textColorOrRes) {
        boolean changed = false;
        if (cellBg != 0 && mCellBgResource != cellBg) {
            mCellBgResource = cellBg;
            changed = true;
        }

        // Any nonzero value replaces the text color, so passing the same value again still
        // triggers invalidate.
        if (textColorOrRes != 0) {
            this.mTextColor = textColorOrRes;
            changed = true;
        }

        if (changed) {
            invalidate();
        }
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener){
        this.onCellClickListener = onCellClickListener;
    }

    public void setTableAdapter(TableAdapter adapter) {
        mAdapter = adapter;

        if (adapter == null) {
            mGridView.setAdapter(null);
        } else {
            // The column count is captured here; a later change to the adapter's columns has no
            // effect until setTableAdapter is called again.
            mColumns = mAdapter.getColumns();
            mGridView.setNumColumns(mColumns);
            
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(onCellClickListener!=null){
						onCellClickListener.onCellClick(view, row(position), column(position));
					}
				}
            	
            });

            mGridView.setAdapter(new TypedAdapter<Object>() {
                final int TYPE_COUNT = 2, TYPE_DISABLE = 1, TYPE_ENABLE = 0;
                // Computed once when the adapter is created: columns times data rows, plus one row
                // when titles exist, e.g. 3 columns, 4 rows and titles give 15 cells.
                int count = mColumns * (mAdapter.getRows() + (mAdapter.getTitle(0) != null ? 1 : 0));

                @Override
                public int getCount() {
                    return count;
                }
                
                @Override
                protected int getType(int position) {
                    // The first mColumns positions form the title row when titles exist; they, and
                    // cells the adapter marks disabled, use the bare TextView type.
                    return mAdapter.getTitle(0) != null && position < mColumns || !mAdapter.isCellEnable(row(position), column(position)) ? TYPE_DISABLE : TYPE_ENABLE;
                }

                @Override
                protected int getTypeCount() {
                    return TYPE_COUNT;
                }

                @Override
                protected View getTypedView(int position, int type, ViewGroup parent) {
                    TextView v = new TextView(parent.getContext(), null, android.R.attr.button);
                    v.setSingleLine();
                    v.setMinHeight(0);
                    v.setGravity(Gravity.CENTER);
                    // The first cell measures its own height with the cell background applied, and
                    // that height is reused for all later cells.
                    if (mMinCellHeight == 0) {
                        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        v.setBackgroundResource(mCellBgResource);
                        mMinCellHeight = BaseUtil.measure(v)[1];
                    }

                    View ret;
                    switch (type) {
                        default:
                            v.setMinimumHeight(mMinCellHeight);
                            if (mTextColor != 0) {
                                setTextColor(v);
                            }
                            FrameLayout p = new FrameLayout(getActivity());
                            p.setPadding(padding / 2, padding, padding / 2, padding);
                            p.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                            p.setTag(v);
                            ret = p;
                            break;
                        case TYPE_DISABLE:
                            // Bare cells add twice the padding so they match the height of enabled
                            // cells, whose FrameLayout pads top and bottom by padding.
                            v.setMinimumHeight(mMinCellHeight + padding * 2);
                            ret = v;
                            break;
                    }
                    ret.setBackgroundColor(Color.WHITE);
                    return ret;
                }

                @Override
                protected void getTypedViewValue(ViewGroup parent, View typedView, int position, int type) {
                    TextView v = (TextView) (type == TYPE_DISABLE ? typedView : typedView.getTag());
                    int c = column(position);
                    int ch = mAdapter.getColumnHighlight(c);
                    int r = row(position);
                    int rh = mAdapter.getRowHighlight(r);
                    int complexColor;
                    // If one highlight is 0 the other is used; if both are set, data rows average
                    // each ARGB channel (addition binds before >> 1), e.g. 0xFFFF0000 and
                    // 0xFF0000FF give 0xFF7F007F, while the title row takes the row highlight. No
                    // highlight leaves the cell white.
                    if (ch == 0 || rh == 0) {
                        complexColor = ch == 0 ? rh : ch;
                    } else {
                        if (r > -1) {
                            complexColor = Color.argb(Color.alpha(ch) + Color.alpha(rh) >> 1, Color.red(ch) + Color.red(rh) >> 1, Color.green(ch) + Color.green(rh) >> 1, Color.blue(ch) + Color.blue(rh) >> 1);
                        } else {
                            complexColor = rh;
                        }
                    }
                    if (complexColor != 0) {
                        typedView.setBackgroundColor(complexColor);
                    } else {
                        typedView.setBackgroundColor(Color.WHITE);
                    }
                    // Title cells read their text from getTitle with the flat position, which in
                    // the title row equals the column index.
                    if (type == TYPE_DISABLE && r == -1) {
                        v.setText(mAdapter.getTitle(position));
                    } else {
                        CharSequence content = mAdapter.getValue(r, c);
                        v.setText(content);
                        if (type == TYPE_ENABLE) {
                            v.setBackgroundResource(mCellBgResource);
                        }
                    }
                    // Title row text is drawn bold and data cells regular; this is reset on each
                    // bind because views are reused.
                    v.getPaint().setFakeBoldText(r == -1);
                }

                @Override
                public boolean isEnabled(int position) {
                    return mAdapter.getTitle(position) == null && mAdapter.isCellEnable(row(position), column(position));
                }

                private void setTextColor(TextView v) {
                    try {
                        // mTextColor is first tried as a color state list resource, then as a
                        // plain color resource whose resolved value replaces mTextColor; if
                        // neither lookup finds a resource, it is used directly as a color.
                        ColorStateList cs = getResources().getColorStateList(mTextColor);
                        v.setTextColor(cs);
                    } catch (Resources.NotFoundException e) {
                        try {
                            mTextColor = getResources().getColor(mTextColor);
                        } catch (Resources.NotFoundException e1) {
                        }
                        v.setTextColor(mTextColor);
                    }
                }
            });
        }
    }

    /**
     * Five density-independent pixels converted to pixels; used for the cell padding and for the
     * bare cells' extra height.
     */
    int padding = (int) PixValue.dip.valueOf(5);
}
