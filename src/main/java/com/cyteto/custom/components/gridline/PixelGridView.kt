/*
 * Draws a grid of numColumns by numRows cells and lets touches toggle each cell between filled and
 * empty. Cell size and the cellChecked state are rebuilt together whenever the view is resized or
 * a count changes, so any such change clears every filled cell. onDraw reads that state to fill
 * cells and draw the inner grid lines, and onTouchEvent maps a tap to a cell and flips it.
 */
package com.cyteto.custom.components.gridline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class PixelGridView : View {

    private var numColumns: Int = 0
    private var numRows: Int = 0
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0

    private val blackPaint = Paint()

    /**
     * Indexed as [column][row]. It is allocated only once both counts are at least 1.
     */
    private lateinit var cellChecked: Array<BooleanArray>

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Filled cells and grid lines share this paint, so FILL_AND_STROKE with width 3 serves
        // both.
        blackPaint.style = Paint.Style.FILL_AND_STROKE
        blackPaint.strokeWidth = 3F
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateDimensions()
    }

    private fun calculateDimensions() {
        if (numColumns < 1 || numRows < 1) {
            return
        }

        // Integer division leaves a leftover strip. For example, a width of 1000 with 3 columns
        // gives cellWidth 333, so pixel 999 lies past the last cell.
        cellWidth = width / numColumns
        cellHeight = height / numRows

        cellChecked = Array(numColumns) { BooleanArray(numRows) }
        invalidate()

    }

    fun getNumColumns(): Int {
        return numColumns
    }

    fun setNumColumns(numColumns: Int) {
        this.numColumns = numColumns
        calculateDimensions()
    }

    fun getNumRows(): Int {
        return numRows
    }

    fun setNumRows(numRows: Int) {
        this.numRows = numRows
        calculateDimensions()
    }

    override fun onDraw(canvas: Canvas) {
        // draw black cells

        if (numColumns == 0 || numRows == 0) {
            return
        }

        val width = width
        val height = height


        for (column in 0 until numColumns) {
            for (row in 0 until numRows) {
                if (cellChecked[column][row]) {
                    canvas.drawRect(
                        (cellWidth * column).toFloat(),
                        (cellHeight * row).toFloat(),
                        ((column + 1) * cellWidth).toFloat(),
                        ((row + 1) * cellHeight).toFloat(),
                        blackPaint
                    )
                }
            }
        }

        // Only the interior boundaries 1 to n-1 are drawn, so there is no outer border. The lines
        // span the full view height, including any leftover strip.
        for (i in 1 until numColumns) {
            canvas.drawLine(
                (i * cellWidth).toFloat(),
                0f,
                (i * cellWidth).toFloat(),
                height.toFloat(),
                blackPaint
            )
        }

        for (i in 1 until numRows) {
            canvas.drawLine(
                0f,
                (i * cellHeight).toFloat(),
                width.toFloat(),
                (i * cellHeight).toFloat(),
                blackPaint
            )
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Tracing the 1000-wide example: x=999 gives 999/333 = 3, which equals numColumns, so
            // the next check rejects it.
            val column = (event.x / cellWidth).toInt()
            val row = (event.y / cellHeight).toInt()
            // ignore touches outside the grid (e.g. the leftover strip past the last cell)
            if (numColumns < 1 || numRows < 1 || column >= numColumns || row >= numRows) {
                return true
            }
            cellChecked[column][row] = !cellChecked[column][row]
            invalidate()
        }

        // Returning true for every action claims the whole gesture, but only ACTION_DOWN toggles a
        // cell, so a drag never flips more cells.
        return true
    }

}
