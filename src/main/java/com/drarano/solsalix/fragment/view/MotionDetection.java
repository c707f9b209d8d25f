/*
 * Shows an image overlaid with an editable grid of motion-detection cells, with landCount columns
 * and portCount rows. setMask turns a mask string into the point array, indexed [column][row]. The
 * string can be a 0/1 string, a 128-character hex string or a longer hex bitmap. onLayout derives
 * cell sizes from the view size, and onDraw paints the grid lines, the chosen and empty cells and
 * the drag rectangle. onTouchEvent toggles the tapped cell and sets every cell a drag rectangle
 * overlaps; getMaskString flattens point back to a row-major 0/1 string.
 */
package com.drarano.solsalix.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import common.base.app.util.AnimatorHelper;

@SuppressLint("AppCompatCustomView")
public class MotionDetection extends ImageView{
	/**
	 * Number of rows: onLayout divides the height by it, and it is the second index of point.
	 */
	public int portCount = 1;											// 直方格個數
	/**
	 * Number of columns: onLayout divides the width by it, and it is the first index of point.
	 */
	public int landCount = 1;											// 橫方格個數
	
	/**
	 * -1 means no gesture is in progress. recordTouch fills these, and ACTION_UP and ACTION_CANCEL
	 * reset them. down is where the gesture started; last is the latest point that moved past the
	 * touch slop.
	 */
	public float downX = -1, downY = -1, lastX = -1, lastY = -1;
	
	/**
	 * point[column][row] holds 1 for a chosen cell and 0 otherwise. Only setMask allocates it, so
	 * setMask must run before touches, clearMask or getBytePosition.
	 */
	public byte point[][];												// 紀錄點
	/**
	 * Set by integer division in onLayout, so up to count-1 pixels at the right and bottom edges
	 * lie outside the grid.
	 */
	public int cellWidth, cellHeight; 									// 儲存一個單元格的寬和高
	
	/**
	 * When true, every touch release clears all cells first, so only the latest tap or drag stays
	 * chosen.
	 */
	public boolean mHumanDetect = false;								// 人形檢測是否開啟
	
	public Paint strokePaint = new Paint();								// 邊線
	public Paint fillPaint = new Paint();								// 填色
	public Paint gridPaint = new Paint();								// 表格
	public Paint emptyPaint = new Paint();								// 空的表格
	
	public RectF selectionRect = new RectF();							// 選取
	public Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		// 選取顏色
	
	/**
	 * Both constructors apply the same paint setup. Outlines are opaque, and fills use the same
	 * hue at alpha 128. Grid lines are white, empty cells are white at alpha 80, and the drag
	 * rectangle is at alpha 66.
	 */
	public MotionDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(251, 182, 71));
		strokePaint.setStrokeWidth(2.0f);

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.argb(128, 251, 182, 71));

		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.rgb(255, 255, 255));
		gridPaint.setStrokeWidth(2.0f);

		emptyPaint.setStyle(Paint.Style.FILL);
		emptyPaint.setColor(Color.argb(80, 255, 255, 255));
		selectionPaint.setColor(Color.argb(66, 251, 182, 71));
	}
	public MotionDetection(Context context) {
		super(context);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(251, 182, 71));
		strokePaint.setStrokeWidth(2.0f);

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
	 * Reads 40 hex digits from a 128-character string and expands them to 160 bits. It then splits
	 * each of 5 rows of 32 bits into 5 cells and returns 25 cells, row-major. A cell is 1 only
	 * when every one of its bits is 1.
	 */
	public byte[] decodeHexMask (String gridMask) {
		byte grid[] = new byte[25];										// 表格紀錄
    	String gridBitmaskStringBuilder = "";							// 儲存轉換出的字串(Bitmask)
    	int gridStart = 0;												// 行數起始點
    	int t = 0;														// 累加用
    	int numberFive = 5;												// 設定數字5
    	String gridBinaryStringBuilder = "";							// 儲存轉換出的字串(binary)

		for (int gridLine = 0; gridLine < numberFive; gridLine++) {
    		// The offsets run 0, 24, 48, 80, 104, taking 8 characters at each: a gap of 16 after
    		// most rows and 24 after the third.
    		gridBitmaskStringBuilder = AnimatorHelper.newBuilder(gridBitmaskStringBuilder).append(gridMask.substring(gridStart, 8 + gridStart)).toString();
    		if (gridLine == 2) {
    			gridStart += 32;
    		}
    		else
    			gridStart += 24;
    	}
		
		// bitmask 字串轉換二進位
		for (int i = 0; i < gridBitmaskStringBuilder.length(); i++) {
			// Only the digits 0-9 and upper-case A-F are mapped; any other character adds no bits.
			// That is why setMask upper-cases the string first.
			switch (gridBitmaskStringBuilder.charAt(i)) {
			case '0':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0000");
				break;
			case '1':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0001");
				break;
			case '2':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0010");
				break;
			case '3':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0011");
				break;
			case '4':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0100");
				break;
			case '5':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0101");
				break;
			case '6':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0110");
				break;
			case '7':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "0111");
				break;
			case '8':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1000");
				break;
			case '9':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1001");
				break;
			case 'A':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1010");
				break;
			case 'B':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1011");
				break;
			case 'C':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1100");
				break;
			case 'D':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1101");
				break;
			case 'E':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1110");
				break;
			case 'F':
				gridBinaryStringBuilder = AnimatorHelper.concat(gridBinaryStringBuilder, "1111");
				break;
			}
		}

		// 每格對應的位元全為1時才標記該格
		for (int i = 1; i <= grid.length; i++) {
			// The first and last columns take 7 bits and the middle three take 6, so each row uses
			// 7+6+6+6+7 = 32 bits and 5 rows use all 160.
			if (i % numberFive == 1 || i % numberFive == 0) {
				// 01
				if (gridBinaryStringBuilder.substring(0 + t, 7 + t).equals("1111111")) {
					grid[i - 1] = 0x0001;
				}
				else {
					grid[i - 1] = 0x0000;
				}
				// t advances by the width just read whether or not the cell was set, keeping the
				// next cell aligned.
				t += "1111111".length();
			}
			else {
				// 234
				if (gridBinaryStringBuilder.substring(0 + t, 6 + t).equals("111111")) {
					grid[i - 1] = 0x0001;
				}
				else {
					grid[i - 1] = 0x0000;
				}
				t += "111111".length();
			}
		}
		return grid;
	}
	/**
	 * Maps each character to one cell: '1' (code 49) gives 1, and any other character gives 0. The
	 * output is as long as the input.
	 */
	public byte[] binaryToBytes(String maskString) {
		byte gridTemp[] = new byte[maskString.length()];
		for (int i = 0; i < maskString.length(); i++) {
			if (49 == maskString.charAt(i)) {
				gridTemp[i] = 0x0001;
			}
			else
				gridTemp[i] = 0x0000;
		}
		return gridTemp;
	}
	/**
	 * Flattens point row by row. For example, with landCount 5, point[2][1] goes to index 1*5+2 =
	 * 7, the same layout setMask reads.
	 */
	public byte[] getBytePosition() {
		byte posMask[] = new byte[portCount * landCount];// 位置
		for (int p = 0; p < portCount; p++) {
			for (int l = 0; l < landCount; l++) {
				posMask[p * landCount + l] = point[l][p];
			}
		}
		return posMask;
	}
	/**
	 * Each byte is written as its decimal digit, so cells {1,0,1} become "101". The string is
	 * logged, then returned.
	 */
	public String getMaskString() {
		byte posMask[] = getBytePosition();// 位置
		String maskString = bytesToString(posMask);
		AnimatorHelper.logDebug("posMask ", maskString, MotionDetection.class.getSimpleName(), "getMaskString");
		return maskString;
	}
	/**
	 * Returns the view's own array, so a caller's edits show on the next redraw.
	 */
	public byte[][] getPoint() {
		return point;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// draw grid
		int i;
		// Lines stop at cellWidth*landCount and cellHeight*portCount, not at the view edges, which
		// matches the cell sizes from onLayout.
		for (i = 0; i <= portCount; i++) {
			float y = cellHeight * i;
			canvas.drawLine(0, y, cellWidth * landCount, y, gridPaint);
		}
		for (i = 0; i <= landCount; i++) {
			float x = cellWidth * i;
			canvas.drawLine(x, 0, x, cellHeight * portCount, gridPaint);
		}
		// Cells are painted only once setMask has allocated point. A chosen cell gets its outline
		// first and then the translucent fill over it.
		if (point != null) {
			for (int p = 0; p < portCount; p++) {
				for (int l = 0; l < landCount; l++) {
					if (point[l][p] == 1) {
						canvas.drawRect(cellWidth * l, cellHeight * p, cellWidth * (l + 1), cellHeight * (p + 1), strokePaint);
						canvas.drawRect(cellWidth * l, cellHeight * p, cellWidth * (l + 1), cellHeight * (p + 1), fillPaint);
					}
					else {
						canvas.drawRect(cellWidth * l, cellHeight * p, cellWidth * (l + 1), cellHeight * (p + 1), emptyPaint);
					}
				}
			}
		}
		
		// 選取的方格
		if (selectionRect != null)
			canvas.drawRect(selectionRect, selectionPaint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	    // For example, a width of 1001 with 5 columns gives cellWidth 200, and the remaining pixel
	    // is left out of the grid.
	    cellWidth = getWidth() / landCount;
	    cellHeight = getHeight() / portCount;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// A move counts only once it leaves the touch-slop square around the down point on either
		// axis. Small jitter during a tap therefore never starts a drag rectangle.
		if (event.getAction() == MotionEvent.ACTION_MOVE && (event.getX() > downX + ViewConfiguration.get(getContext()).getScaledTouchSlop() || event.getX() < downX - ViewConfiguration.get(getContext()).getScaledTouchSlop() || event.getY() < downY - ViewConfiguration.get(getContext()).getScaledTouchSlop() || event.getY() > downY + ViewConfiguration.get(getContext()).getScaledTouchSlop())) { 
			recordTouch(event);
			updateSelectionRect();
			invalidate();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mHumanDetect)
				clearMask();
			
			// A touch exactly on a cell's left edge is assigned to the cell on its left. For
			// example, with cellWidth 200, downX 400 gives 1 and downX 450 gives 2; downX 0 gives
			// -1, which the range check rejects.
			float fixedX = downX % cellWidth == 0 ? ((int)(downX / cellWidth) - 1) : (int)(downX / cellWidth);
			int clickPosX = (int)fixedX;
			float fixedY = downY % cellHeight == 0 ? ((int)(downY / cellHeight) - 1) : (int)(downY / cellHeight);
			int clickPosY = (int)fixedY;
			
			// The tap toggles the cell under the down point only, regardless of where the finger
			// lifted.
			if (clickPosX >= 0 && clickPosX < landCount && clickPosY >= 0 && clickPosY < portCount) {
				if (point[clickPosX][clickPosY] == 1)
					point[clickPosX][clickPosY] = 0;
				else
					point[clickPosX][clickPosY] = 1;
			}
			
			// 選取的方格
			RectF cellRect = new RectF();
			// Dragging only ever sets cells. The overlap test uses strict inequalities, so a
			// rectangle that only touches a cell edge, or a zero-size rectangle left from a plain
			// tap, sets nothing.
			for (int p = 0; p < portCount; p++) {
				for (int l = 0; l < landCount; l++) {
					cellRect.set(cellWidth * l, cellHeight * p, cellWidth * (l + 1), cellHeight * (p + 1));
					boolean intersects = (cellRect.right > selectionRect.left && selectionRect.right > cellRect.left && cellRect.bottom > selectionRect.top && selectionRect.bottom > cellRect.top);
					if (intersects) {
						point[l][p] = 1;
					}
				}
			}
			
			// Clearing to -1 makes updateSelectionRect produce a zero-size rectangle at (-1,-1).
			// That hides the drag box and lets the next ACTION_DOWN record a fresh start.
			downX = lastX = downY = lastY = -1;
			updateSelectionRect();
			invalidate();
			// Hands touch interception back to the parent, which ACTION_DOWN blocked.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			recordTouch(event);
			// Keeps the parent from taking the gesture while dragging. It is released on
			// ACTION_UP or ACTION_CANCEL.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture drops the drag box without changing any cell.
			downX = lastX = downY = lastY = -1;
			updateSelectionRect();
			invalidate();
			getParent().requestDisallowInterceptTouchEvent(false);
		}

        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
        // ACTION_DOWN.
        return true;
	}
	
	public void setHumanDetect(boolean isOn) {
		mHumanDetect = isOn;
	}
	/**
	 * Does not resize point or recompute cell sizes; setMask and a new layout are needed
	 * afterwards.
	 */
	public void setLandCount(int landCount) {
		this.landCount = landCount;
	}
	/**
	 * Rebuilds point from a mask string. A null string clears the grid. Length 128 uses
	 * decodeHexMask, and other lengths over 100 use the hex-bitmap scan. Lengths under 100 use one
	 * character per cell, and exactly 100 leaves the grid clear. The 25-cell paths assume a 5x5
	 * grid.
	 */
	public void setMask(String gridMask) {
		if (gridMask != null)
			gridMask = gridMask.toUpperCase();
		
		byte posMask[];
		
		// A freshly allocated array starts all zero, so cells from a previous mask never carry
		// over.
		point = new byte[landCount][portCount];

		if (gridMask == null) {
			posMask = new byte[0];
		}
		else if (gridMask.length() > 100) {
			if (gridMask.length() == 128) {
				posMask = decodeHexMask(gridMask.toUpperCase());
			}
			else {
				posMask = new byte[25];// 0~24
		    	byte gridString2[];
		    	int gridStringBuilderStringBuilder = 0;
		    	
		    	// Each hex digit becomes 4 entries, most significant bit first, for example 'A'
		    	// gives 1,0,1,0.
		    	gridString2 = new byte[gridMask.length() * 4];// 將unit32字串拆解成個別的值
				for (int i = 0; i < gridMask.length(); i++) {
					switch (gridMask.charAt(i)) {
					case '0':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case '1':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case '2':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case '3':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case '4':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case '5':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case '6':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case '7':
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case '8':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case '9':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case 'A':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case 'B':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case 'C':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case 'D':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					case 'E':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0000;
						break;
					case 'F':
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						gridString2[gridStringBuilderStringBuilder++] = 0x0001;
						break;
					}
				}
				
				// 1200 entries (300 digits) form 30 rows of 40. Cell i covers rows (i/5)*6 to +5
				// and columns (i%5)*8 to +7; for example, cell 7 covers rows 6-11 and columns
				// 16-23. One nonzero entry is enough to mark the cell.
				if (gridString2.length == 1200) {
					// 每格取 6 列 x 8 欄 (每列 40 個值)，只要有一個為 1 即標記
					for (int i = 0; i < posMask.length; i++) {
						int rowEnd = (i / 5 + 1) * 6;
						int colEnd = ((i + 1) * 8 - 1) % 40;
						scan:
						for (int row = (i / 5) * 6; row < rowEnd; row++) {
							for (int col = i * 8 % 40; col <= colEnd; col++) {
								if (gridString2[row * 40 + col] != 0) {
									posMask[i] = 0x0001;
									break scan;
								}
							}
						}
					}
				}
				else {
					// 每列 32 個值，依格所在位置取對應的列與欄，只要有一個為 1 即標記
					for (int i = 0; i < posMask.length; i++) {
						// Other lengths are read as rows of 32, three rows per cell. Columns are 6
						// wide except the last group, which spans 24-31. For example, cell 9
						// covers rows 3-5 and columns 24-31. This reads the first 480 entries,
						// which is 120 digits.
						int rowGroup = i / 5;
						int rowEnd = (rowGroup + 1) * 3;
						int colGroup = i % 5;
						int colEnd = colGroup != 4 ? (colGroup + 1) * 6 - 1 : (colGroup + 1) * 6 + 1;
						scan:
						for (int row = rowGroup * 3; row < rowEnd; row++) {
							for (int col = colGroup * 6; col <= colEnd; col++) {
								if (gridString2[row * 32 + col] != 0) {
									posMask[i] = 0x0001;
									break scan;
								}
							}
						}
					}
				}
			}
		}
		else if (gridMask.length() < 100) {
			posMask = binaryToBytes(gridMask);
		}
		else {
			// Exactly 100 characters gives null here, so the loop below is skipped and every cell
			// stays 0.
			posMask = null;
		}
		// Index i maps row-major to column i % landCount and row i / landCount, the reverse of
		// getBytePosition. For example, with landCount 5, index 7 sets point[2][1].
		if (posMask != null) {
			for (int i = 0; i < posMask.length; i++) {// 位置
				if (posMask[i] == 0x0001) {
					point[i % landCount][i / landCount] = 0x0001;
				}
			}
		}
		invalidate();
    }
	/**
	 * Same as setLandCount: point and the cell sizes keep their old shape until setMask and layout
	 * run again.
	 */
	public void setPortCount(int portCount) {
		this.portCount = portCount;
	}
	
	/**
	 * Orders the corners so the rectangle is valid for any drag direction. For example, down
	 * (300,50) and last (100,200) give left 100, top 50, right 300, bottom 200.
	 */
	public final void updateSelectionRect() {
		if (selectionRect == null) return;
		
		selectionRect.left = (downX < lastX) ? downX : lastX;
		selectionRect.right = (downX > lastX) ? downX : lastX;
		selectionRect.top = (downY < lastY) ? downY : lastY;
		selectionRect.bottom = (downY > lastY) ? downY : lastY;
	}
	
	public String bytesToString(byte[] bytes) {
        StringBuilder str = new StringBuilder();
        for (byte b : bytes)
            str.append(b);
        return str.toString();
    }
	/**
	 * Zeroes every cell within the current counts and redraws. ACTION_UP calls it when
	 * mHumanDetect is set.
	 */
	public void clearMask() {
		for (int p = 0; p < portCount; p++) {
			for (int l = 0; l < landCount; l++) {
				point[l][p] = 0x0000;
			}
		}
		invalidate();
	}
	/**
	 * The -1 sentinels keep the down point fixed for the whole gesture, while last follows every
	 * call. downY is keyed on lastX, but the reset code always clears all four together, so both
	 * checks pass or fail together.
	 */
	public final void recordTouch(MotionEvent event) {
		if (downX == -1)
			downX = event.getX();
		if (lastX == -1)
			downY = event.getY();
		lastX = event.getX();
		lastY = event.getY();
	}
}
