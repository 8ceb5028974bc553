/*
 * Supplies a table's size, column titles, cell values, per-row and per-column highlight values,
 * and per-cell enabled state.
 */
package com.wellebex.adapter;

public interface TableAdapter {

    int getColumns();

    int getRows();

    int getRowHighlight(int row);

    int getColumnHighlight(int column);

    CharSequence getTitle(int column);

    CharSequence getValue(int row, int column);

    boolean isCellEnable(int row, int column);

}
