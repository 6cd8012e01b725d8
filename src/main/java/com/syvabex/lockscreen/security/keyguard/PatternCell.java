/*
 * Nine immutable cells, built once when the class loads, stand for every position in the grid.
 */
package com.syvabex.lockscreen.security.keyguard;

/**
 * One cell of the 3×3 pattern grid. Cells are shared: of() returns the same instance for the same
 * row and column.
 */
public class PatternCell {
    /**
     * Filled by the static block, so of() never returns null for valid indices.
     */
    private static final PatternCell[][] cells = new PatternCell[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cells[row][column] = new PatternCell(row, column);
            }
        }
    }

    final int row;
    final int column;

    private PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static PatternCell of(int row, int column) {
        // Row and column must each be 0 to 2, or this throws ArrayIndexOutOfBoundsException;
        // because instances are shared, cells can be compared with ==.
        return cells[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
