/*
 * Draws a grid of mLandscapeCount columns by mPortraitCount rows over the image and keeps one 0/1
 * value per cell in mask, indexed [column][row]. setLandCount and setPortCount must come before
 * setMask, which allocates mask at that size and fills it from a string whose length picks the
 * encoding; onLayout splits the view into cellWidth by cellHeight pixels. A touch records its
 * start point, a drag beyond the touch slop grows selectionRect, and on release the cell under the
 * start point is toggled and every cell overlapping the rectangle is set. getBytePosition and
 * getMaskString read the mask back row by row.
 */
package com.drarano.unify.ui.main.setting.motionSetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.reflect.Array;

import app.util.ActionKindArrays;

public class MotionMaskView extends AppCompatImageView {
    /**
     * Pixel size of one cell, set in onLayout by integer division, so any remainder of the view's
     * width and height lies outside the grid.
     */
    public int cellHeight;
    public int cellWidth;
    /**
     * Where the current touch started; -1 means no touch is in progress, and endTouch restores it.
     */
    public float downX;
    public float downY;
    public final Paint emptyPaint;
    public final Paint fillPaint;
    public final Paint gridPaint;
    /**
     * Latest tracked point; lastX still at -1 is also what lets trackTouch record downY on a
     * touch's first event.
     */
    public float lastX;
    public float lastY;
    /**
     * Number of columns; with mPortraitCount for rows it starts at 1, and zero would make onLayout
     * divide by zero.
     */
    public int mLandscapeCount;
    public int mPortraitCount;
    /**
     * One byte per cell, [column][row], 1 for a selected cell; null until setMask runs.
     */
    public byte[][] mask;
    /**
     * The drag rectangle in view pixels, ordered by updateSelectionRect and collapsed to (-1, -1,
     * -1, -1) when a touch ends.
     */
    public final RectF selectionRect;
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint();
    /**
     * When true, a release clears the whole mask first, so only the cells picked by that gesture
     * remain.
     */
    public boolean humanDetect = false;

    public MotionMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // One row and one column until the setters run, keeping onLayout's divisions defined.
        this.mPortraitCount = 1;
        this.mLandscapeCount = 1;
        this.downX = -1.0f;
        this.downY = -1.0f;
        this.lastX = -1.0f;
        this.lastY = -1.0f;
        this.gridPaint = new Paint();
        this.fillPaint = new Paint();
        this.emptyPaint = new Paint();
        this.selectionRect = new RectF();
        // Selected cells get an opaque border and a half-transparent fill of the same colour;
        // unselected cells get a faint white fill, and the drag rectangle a lighter tint.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(251, 182, 71));
        borderPaint.setStrokeWidth(2.0f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(128, 251, 182, 71));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(255, 255, 255));
        gridPaint.setStrokeWidth(2.0f);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.argb(80, 255, 255, 255));
        selectionPaint.setColor(Color.argb(66, 251, 182, 71));
    }

    /**
     * Needs mask allocated by setMask with the current counts; if the counts grew since, the
     * [column][row] index runs past the array.
     */
    public final void clearMask() {
        for (int row = 0; row < this.mPortraitCount; row++) {
            for (int column = 0; column < this.mLandscapeCount; column++) {
                this.mask[column][row] = 0;
            }
        }
        invalidate();
    }

    /** clearMask under the name the motion screen's clear button calls. */
    public final void reset() {
        clearMask();
    }

    /**
     * Orders the two corners so left <= right and top <= bottom whatever the drag direction; e.g.
     * down (200, 50) and last (80, 120) give left 80, right 200, top 50, bottom 120.
     */
    public final void updateSelectionRect() {
        if (selectionRect == null) {
            return;
        }
        float startX = this.downX;
        float endX = this.lastX;
        if (startX < endX) {
            selectionRect.left = startX;
        } else {
            selectionRect.left = endX;
        }
        if (startX > endX) {
            selectionRect.right = startX;
        } else {
            selectionRect.right = endX;
        }
        float startY = this.downY;
        float endY = this.lastY;
        if (startY < endY) {
            selectionRect.top = startY;
        } else {
            selectionRect.top = endY;
        }
        if (startY > endY) {
            selectionRect.bottom = startY;
        } else {
            selectionRect.bottom = endY;
        }
    }

    /**
     * The start point is stored only on the first event of a touch: downX while it is -1, downY
     * while lastX is still -1, which holds only until the two lines below run.
     */
    public final void trackTouch(MotionEvent motionEvent) {
        if (this.downX == -1.0f) {
            this.downX = motionEvent.getX();
        }
        if (this.lastX == -1.0f) {
            this.downY = motionEvent.getY();
        }
        this.lastX = motionEvent.getX();
        this.lastY = motionEvent.getY();
    }

    /**
     * Flattens the mask row by row, index = row * mLandscapeCount + column; e.g. with 5 columns,
     * column 2 of row 1 lands at index 7, the inverse of the placement loop at the end of setMask.
     */
    public byte[] getBytePosition() {
        byte[] positions = new byte[this.mPortraitCount * this.mLandscapeCount];
        for (int row = 0; row < this.mPortraitCount; row++) {
            for (int column = 0; column < this.mLandscapeCount; column++) {
                positions[(this.mLandscapeCount * row) + column] = this.mask[column][row];
            }
        }
        return positions;
    }

    /**
     * Each cell appends its decimal value, '0' or '1', so a 2 x 2 mask with only the top-left cell
     * set gives "1000"; strings shorter than 100 characters are read back by setMask's
     * one-character-per-cell branch.
     */
    public String getMaskString() {
        byte[] bytePosition = getBytePosition();
        StringBuilder builder = new StringBuilder();
        for (byte b : bytePosition) {
            builder.append(b);
        }
        return builder.toString();
    }

    /**
     * Hands out the mask array itself, so changes a caller makes show on the next draw.
     */
    public byte[][] getPoint() {
        return this.mask;
    }

    /**
     * Draws count + 1 lines in each direction so the outer border is included, then fills each
     * cell by its mask value, and paints the drag rectangle last so it sits on top.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int line = 0;
        while (line <= this.mPortraitCount) {
            float f = line;
            int next = line + 1;
            canvas.drawLine(0.0f, this.cellHeight * f, this.mLandscapeCount * this.cellWidth, f * this.cellHeight, this.gridPaint);
            line = next;
        }
        for (int column = 0; column <= this.mLandscapeCount; column++) {
            float f = column;
            canvas.drawLine(this.cellWidth * f, 0.0f, f * this.cellWidth, this.cellHeight * this.mPortraitCount, this.gridPaint);
        }
        // Before setMask runs only the grid lines are drawn.
        if (this.mask != null) {
            for (int row = 0; row < this.mPortraitCount; row++) {
                for (int column = 0; column < this.mLandscapeCount; column++) {
                    // A selected cell is drawn twice over the same bounds: border stroke first,
                    // then the translucent fill.
                    if (this.mask[column][row] == 1) {
                        int width = this.cellWidth;
                        int height = this.cellHeight;
                        canvas.drawRect(width * column, height * row, (column + 1) * width, (row + 1) * height, this.borderPaint);
                        int fillWidth = this.cellWidth;
                        int fillHeight = this.cellHeight;
                        canvas.drawRect(fillWidth * column, fillHeight * row, (column + 1) * fillWidth, (row + 1) * fillHeight, this.fillPaint);
                    } else {
                        int width = this.cellWidth;
                        int height = this.cellHeight;
                        canvas.drawRect(width * column, height * row, (column + 1) * width, (row + 1) * height, this.emptyPaint);
                    }
                }
            }
        }
        if (selectionRect != null) {
            canvas.drawRect(selectionRect, this.selectionPaint);
        }
    }

    /**
     * Recomputes cell size on every layout; e.g. a 1000-pixel width with 3 columns gives 333-pixel
     * cells and one pixel to spare.
     */
    @Override // android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.cellWidth = getWidth() / this.mLandscapeCount;
        this.cellHeight = getHeight() / this.mPortraitCount;
    }

    /**
     * Down starts a gesture, Move grows the drag rectangle, Cancel drops the gesture and Up
     * applies tap and drag to the mask; every event returns true so the view keeps receiving the
     * gesture.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            trackTouch(motionEvent);
            // Stops the parent from taking over the gesture until endTouch releases it.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            // Move counts only once the pointer leaves a square reaching the touch slop on each
            // side of the start point, so a tap with small jitter never sets selectionRect.
            if (action == MotionEvent.ACTION_MOVE && (motionEvent.getX() > this.downX + ViewConfiguration.get(getContext()).getScaledTouchSlop() || motionEvent.getX() < this.downX - ViewConfiguration.get(getContext()).getScaledTouchSlop() || motionEvent.getY() < this.downY - ViewConfiguration.get(getContext()).getScaledTouchSlop() || motionEvent.getY() > this.downY + ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                trackTouch(motionEvent);
                updateSelectionRect();
                invalidate();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture resets the touch state without changing the mask.
                endTouch();
            }
            return true;
        }
        // Release: the cell under the start point is toggled, then every cell the drag rectangle
        // overlaps is set to 1.
        if (this.humanDetect) {
            clearMask();
        }
        byte[][] current = this.mask;
        if (current != null && current.length != 0) {
            // A touch exactly on a cell boundary belongs to the previous cell
            float x = this.downX;
            float width = this.cellWidth;
            // e.g. with 100-pixel cells, x = 250 gives column 2 and x = 200 gives column 1; x = 0
            // gives -1, which the range check below rejects.
            int column = (int) (x % width == 0.0f ? x / width - 1.0f : x / width);
            float y = this.downY;
            float height = this.cellHeight;
            int row = (int) (y % height == 0.0f ? y / height - 1.0f : y / height);
            // Also rejects start points in the leftover pixels beyond the last full cell.
            if (column >= 0 && column < this.mLandscapeCount && row >= 0 && row < this.mPortraitCount) {
                byte[] columnCells = current[column];
                if (columnCells[row] == 1) {
                    columnCells[row] = 0;
                } else {
                    columnCells[row] = 1;
                }
            }
        }
        // The overlap test is strict, so a rectangle that only touches a cell's edge does not set
        // it; after a plain tap the rectangle is still (0, 0, 0, 0) or (-1, -1, -1, -1) and sets
        // nothing.
        if (current != null && current.length != 0) {
            RectF cellRect = new RectF();
            for (int row = 0; row < this.mPortraitCount; row++) {
                for (int column = 0; column < this.mLandscapeCount; column++) {
                    int width = this.cellWidth;
                    int height = this.cellHeight;
                    cellRect.set(column * width, row * height, (column + 1) * width, (row + 1) * height);
                    if (cellRect.right > this.selectionRect.left && this.selectionRect.right > cellRect.left && cellRect.bottom > this.selectionRect.top && this.selectionRect.bottom > cellRect.top) {
                        this.mask[column][row] = 1;
                    }
                }
            }
        }
        // Resetting here is what lets the next Down record a fresh start point in trackTouch.
        endTouch();
        return true;
    }

    // A lifted or cancelled touch: the down point is reset and the parent may intercept again.
    private void endTouch() {
        this.downX = -1.0f;
        this.lastX = -1.0f;
        this.downY = -1.0f;
        this.lastY = -1.0f;
        // With all four coordinates at -1 this collapses selectionRect, so the redraw shows no
        // selection.
        updateSelectionRect();
        invalidate();
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    public void setHumanDetect(boolean humanDetect) {
        this.humanDetect = humanDetect;
    }

    /**
     * Only stores the count; mask keeps its old size until the next setMask, and cell width until
     * the next layout.
     */
    public void setLandCount(int count) {
        this.mLandscapeCount = count;
    }

    /**
     * Discards the old mask, allocates a zeroed [columns][rows] array and sets cells from str,
     * whose length picks the format: null sets none, under 100 characters is one character per
     * cell, exactly 100 sets none, and exactly 128 or any other length over 100 is a hex bit grid
     * reduced to 25 areas.
     */
    public void setMask(String str) {
        byte[] cells;
        if (str != null) {
            // Upper-casing means the hex branches need to match only 'A' to 'F'.
            str = str.toUpperCase();
        }
        this.mask = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{this.mLandscapeCount, this.mPortraitCount});
        if (str == null) {
            cells = new byte[0];
        } else if (str.length() > 100) {
            if (str.length() != 128) {
                // Always 25 areas, a 5 x 5 grid; they are placed with i % mLandscapeCount, so a
                // mask with fewer than 25 cells cannot hold them.
                byte[] areas = new byte[25];
                // Four bits per hex digit; e.g. 300 digits give 1200 bits.
                int length = str.length() * 4;
                byte[] bits = new byte[length];
                int bitIndex = 0;
                // Expand each hex digit into four bits
                for (int i = 0; i < str.length(); i++) {
                    char hexDigit = str.charAt(i);
                    switch (hexDigit) {
                        case '0':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 0;
                            bitIndex += 4;
                            break;
                        case '1':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 1;
                            bitIndex += 4;
                            break;
                        case '2':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 1;
                            bits[bitIndex + 3] = 0;
                            bitIndex += 4;
                            break;
                        case '3':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 1;
                            bits[bitIndex + 3] = 1;
                            bitIndex += 4;
                            break;
                        case '4':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 1;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 0;
                            bitIndex += 4;
                            break;
                        case '5':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 1;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 1;
                            bitIndex += 4;
                            break;
                        case '6':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 1;
                            bits[bitIndex + 2] = 1;
                            bits[bitIndex + 3] = 0;
                            bitIndex += 4;
                            break;
                        case '7':
                            bits[bitIndex] = 0;
                            bits[bitIndex + 1] = 1;
                            bits[bitIndex + 2] = 1;
                            bits[bitIndex + 3] = 1;
                            bitIndex += 4;
                            break;
                        case '8':
                            bits[bitIndex] = 1;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 0;
                            bitIndex += 4;
                            break;
                        case '9':
                            bits[bitIndex] = 1;
                            bits[bitIndex + 1] = 0;
                            bits[bitIndex + 2] = 0;
                            bits[bitIndex + 3] = 1;
                            bitIndex += 4;
                            break;
                        // A character outside 0-9 and A-F matches no case and leaves bitIndex
                        // unchanged, so the following bits shift left and the tail of bits stays
                        // 0.
                        default:
                            switch (hexDigit) {
                                case 'A':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 0;
                                    bits[bitIndex + 2] = 1;
                                    bits[bitIndex + 3] = 0;
                                    bitIndex += 4;
                                    break;
                                case 'B':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 0;
                                    bits[bitIndex + 2] = 1;
                                    bits[bitIndex + 3] = 1;
                                    bitIndex += 4;
                                    break;
                                case 'C':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 1;
                                    bits[bitIndex + 2] = 0;
                                    bits[bitIndex + 3] = 0;
                                    bitIndex += 4;
                                    break;
                                case 'D':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 1;
                                    bits[bitIndex + 2] = 0;
                                    bits[bitIndex + 3] = 1;
                                    bitIndex += 4;
                                    break;
                                case 'E':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 1;
                                    bits[bitIndex + 2] = 1;
                                    bits[bitIndex + 3] = 0;
                                    bitIndex += 4;
                                    break;
                                case 'F':
                                    bits[bitIndex] = 1;
                                    bits[bitIndex + 1] = 1;
                                    bits[bitIndex + 2] = 1;
                                    bits[bitIndex + 3] = 1;
                                    bitIndex += 4;
                                    break;
                            }
                    }
                }
                // 1200 bits are read as 30 rows of 40.
                if (length == 1200) {
                    // Rows of 40 bits; each of the 5x5 areas covers 6 rows and 8 columns
                    for (int area = 0; area < 25; area++) {
                        // Area a covers rows (a / 5) * 6 to +5 and columns (a % 5) * 8 to +7; e.g.
                        // area 7 covers rows 6-11 and columns 16-23, and is set if any bit in it
                        // is 1.
                        int areaRow = area / 5;
                        int rowEnd = (areaRow + 1) * 6;
                        int columnEnd = ((area + 1) * 8 - 1) % 40;
                        int columnStart = area * 8 % 40;
                        // The labelled break leaves both loops at the first set bit, since one is
                        // enough.
                        scan:
                        for (int row = areaRow * 6; row < rowEnd; row++) {
                            for (int column = columnStart; column <= columnEnd; column++) {
                                if (bits[(row * 40) + column] != 0) {
                                    areas[area] = 1;
                                    break scan;
                                }
                            }
                        }
                    }
                } else {
                    // Rows of 32 bits; each area covers 3 rows, and the last area column is sized differently
                    for (int area = 0; area < 25; area++) {
                        // Area a covers rows (a / 5) * 3 to +2 and columns 0-5, 6-11, 12-17, 18-23
                        // or 24-31 by a % 5, e.g. area 9 covers rows 3-5 and columns 24-31;
                        // reading rows 0-14 needs at least 480 bits, 120 hex digits.
                        int areaRow = area / 5;
                        int rowEnd = (areaRow + 1) * 3;
                        int areaColumn = area % 5;
                        int columnStart = areaColumn * 6;
                        int columnEnd = (areaColumn + 1) * 6;
                        if (areaColumn != 4) {
                            columnEnd--;
                        } else {
                            columnEnd++;
                        }
                        scan:
                        for (int row = areaRow * 3; row < rowEnd; row++) {
                            for (int column = columnStart; column <= columnEnd; column++) {
                                if (bits[(row * 32) + column] != 0) {
                                    areas[area] = 1;
                                    break scan;
                                }
                            }
                        }
                    }
                }
                cells = areas;
            } else {
                // Exactly 128 hex digits: five 8-digit slices are taken at offsets 0, 24, 48, 80
                // and 104, giving 40 digits or 160 bits; the rest of the string is not read.
                String bitString = "";
                String hexDigits = "";
                int gridSize = 5;
                String upperCase = str.toUpperCase();
                byte[] areas = new byte[gridSize * gridSize];
                int offset = 0;
                for (int i = 0; i < gridSize; i++) {
                    hexDigits = ActionKindArrays.builderOf(hexDigits).append(upperCase.substring(offset, offset + 8)).toString();
                    if (i == 2) {
                        offset += 32;
                    } else {
                        offset += 24;
                    }
                }
                // Each hex digit becomes its four-character binary text, e.g. 'C' gives "1100".
                for (int i = 0; i < hexDigits.length(); i++) {
                    char digit = hexDigits.charAt(i);
                    if (digit == '0') {
                        bitString = ActionKindArrays.concat(bitString, "0000");
                    } else if (digit == '1') {
                        bitString = ActionKindArrays.concat(bitString, "0001");
                    } else if (digit == '2') {
                        bitString = ActionKindArrays.concat(bitString, "0010");
                    } else if (digit == '3') {
                        bitString = ActionKindArrays.concat(bitString, "0011");
                    } else if (digit == '4') {
                        bitString = ActionKindArrays.concat(bitString, "0100");
                    } else if (digit == '5') {
                        bitString = ActionKindArrays.concat(bitString, "0101");
                    } else if (digit == '6') {
                        bitString = ActionKindArrays.concat(bitString, "0110");
                    } else if (digit == '7') {
                        bitString = ActionKindArrays.concat(bitString, "0111");
                    } else if (digit == '8') {
                        bitString = ActionKindArrays.concat(bitString, "1000");
                    } else if (digit == '9') {
                        bitString = ActionKindArrays.concat(bitString, "1001");
                    } else if (digit == 'A') {
                        bitString = ActionKindArrays.concat(bitString, "1010");
                    } else if (digit == 'B') {
                        bitString = ActionKindArrays.concat(bitString, "1011");
                    } else if (digit == 'C') {
                        bitString = ActionKindArrays.concat(bitString, "1100");
                    } else if (digit == 'D') {
                        bitString = ActionKindArrays.concat(bitString, "1101");
                    } else if (digit == 'E') {
                        bitString = ActionKindArrays.concat(bitString, "1110");
                    } else if (digit == 'F') {
                        bitString = ActionKindArrays.concat(bitString, "1111");
                    } else {
                        bitString = ActionKindArrays.concat(bitString, "");
                    }
                }
                // An area is set only when all of its bits are set; edge columns are 7 bits wide
                int position = 0;
                int area = 1;
                while (area <= gridSize * 5) {
                    int areaColumn = area % 5;
                    // As many ones as areaWidth; compared as text, so a partly set area stays 0.
                    String expected = areaColumn != 1 ? areaColumn == 0 ? "1111111" : "111111" : "1111111";
                    int areaWidth = (areaColumn == 1 || areaColumn == 0) ? 7 : 6;
                    int end = areaWidth + position;
                    if (bitString.substring(position, end).equals(expected)) {
                        areas[area - 1] = 1;
                    } else {
                        areas[area - 1] = 0;
                    }
                    area++;
                    position = end;
                }
                cells = areas;
            }
        } else if (str.length() < 100) {
            // Character '1' (code 49) sets a cell and any other clears it; e.g. "0110" sets cells
            // 1 and 2.
            cells = new byte[str.length()];
            for (int i = 0; i < str.length(); i++) {
                if (49 == str.charAt(i)) {
                    cells[i] = 1;
                } else {
                    cells[i] = 0;
                }
            }
        } else {
            // Exactly 100 characters fits none of the formats, so the mask stays all zeros.
            cells = null;
        }
        // Cell i goes to column i % mLandscapeCount, row i / mLandscapeCount, the inverse of
        // getBytePosition; e.g. with 5 columns index 7 lands at column 2, row 1, and more cells
        // than the grid holds index past the mask.
        if (cells != null) {
            int i = 0;
            while (i < cells.length) {
                if (cells[i] == 1) {
                    this.mask[i % this.mLandscapeCount][i / this.mLandscapeCount] = 1;
                }
                i++;
            }
        }
        // Redraws with the new mask.
        invalidate();
    }

    /**
     * Stores the row count; like setLandCount it takes effect on the next setMask and layout.
     */
    public void setPortCount(int count) {
        this.mPortraitCount = count;
    }
}
