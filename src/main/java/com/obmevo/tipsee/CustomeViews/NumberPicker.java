package com.obmevo.tipsee.CustomeViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical wheel-like picker for a whole number between a start and an end number
 * (both inclusive). It shows {@link #setRowNumber(int) rowNumber} rows: the current
 * number in the middle row (drawn with the flag text size/colour) and its neighbours
 * above and below. Dragging up/down or tapping a neighbour row changes the number;
 * the range wraps around (59 -> 0). A custom text array can replace the numbers
 * (e.g. AM/PM).
 * <p>
 * The range comes from the layout XML through the framework attributes
 * {@code android:min} (start number, default 0) and {@code android:max} (end number).
 */
public class NumberPicker extends LinearLayout {

    /**
     * Interface to listen for changes of the current number made by the user.
     */
    public interface OnValueChangeListener {
        /**
         * Called upon a change of the current number.
         *
         * @param picker The NumberPicker associated with this listener.
         * @param oldVal The previous number.
         * @param newVal The new number.
         */
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private static final int DEFAULT_ROWS = 3;
    private static final float DEFAULT_TEXT_SIZE_SP = 18f;
    private static final float DEFAULT_FLAG_TEXT_SIZE_SP = 22f;
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(153, 153, 153);
    private static final int DEFAULT_FLAG_TEXT_COLOR = Color.rgb(51, 51, 51);

    private int mStartNumber;
    private int mEndNumber;
    private int mCurrentNumber;
    private int mRowNumber = DEFAULT_ROWS;
    private float mTextSize = DEFAULT_TEXT_SIZE_SP;
    private float mFlagTextSize = DEFAULT_FLAG_TEXT_SIZE_SP;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    private int mFlagTextColor = DEFAULT_FLAG_TEXT_COLOR;
    private String[] mTextArray;
    private OnValueChangeListener mOnValueChangeListener;

    private final int mTouchSlop;
    private float mLastY;
    private float mDragDistance;
    private boolean mDragging;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if (attrs != null) {
            // android.R.attr.max (0x01010136) sorts before android.R.attr.min (0x01010539)
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
            mEndNumber = a.getInt(0, 0);
            mStartNumber = a.getInt(1, 0);
            a.recycle();
        }
        if (mEndNumber < mStartNumber) {
            mEndNumber = mStartNumber;
        }
        mCurrentNumber = mStartNumber;
        buildRows();
    }

    /** Number of visible rows (the current number sits in the middle one). */
    public void setRowNumber(int rowNumber) {
        mRowNumber = Math.max(1, rowNumber);
        buildRows();
    }

    /** Size (sp) of the numbers above and below the current one. */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        updateRows();
    }

    /** Size (sp) of the current (highlighted) number. */
    public void setFlagTextSize(float flagTextSize) {
        mFlagTextSize = flagTextSize;
        updateRows();
    }

    /** Colour of the numbers above and below the current one. */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateRows();
    }

    /** Colour of the current (highlighted) number. */
    public void setFlagTextColor(int flagTextColor) {
        mFlagTextColor = flagTextColor;
        updateRows();
    }

    /** Background colour of the picker. */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    /** Shows these texts instead of the numbers: text[i] stands for startNumber + i. */
    public void setCustomTextArray(String[] textArray) {
        mTextArray = textArray;
        updateRows();
    }

    /** Last selectable number; the current number is clamped to it. */
    public void setEndNumber(int endNumber) {
        mEndNumber = Math.max(endNumber, mStartNumber);
        if (mCurrentNumber > mEndNumber) {
            mCurrentNumber = mEndNumber;
        }
        updateRows();
    }

    /** Selects a number (clamped to the range) without calling the listener. */
    public void setCurrentNumber(int currentNumber) {
        mCurrentNumber = Math.min(Math.max(currentNumber, mStartNumber), mEndNumber);
        updateRows();
    }

    public int getCurrentNumber() {
        return mCurrentNumber;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    private void buildRows() {
        removeAllViews();
        for (int i = 0; i < mRowNumber; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateRows();
    }

    private void updateRows() {
        int middle = mRowNumber / 2;
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            int offset = i - middle;
            boolean current = offset == 0;
            row.setText(current || rangeSize() > Math.abs(offset) ? textFor(wrap(mCurrentNumber + offset)) : "");
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? mFlagTextSize : mTextSize);
            row.setTextColor(current ? mFlagTextColor : mTextColor);
            row.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private int rangeSize() {
        return mEndNumber - mStartNumber + 1;
    }

    private int wrap(int number) {
        int size = rangeSize();
        int index = ((number - mStartNumber) % size + size) % size;
        return mStartNumber + index;
    }

    private String textFor(int number) {
        int index = number - mStartNumber;
        if (mTextArray != null && index >= 0 && index < mTextArray.length) {
            return mTextArray[index];
        }
        return String.valueOf(number);
    }

    /** Moves the current number by steps rows and tells the listener. */
    private void step(int steps) {
        if (steps == 0 || rangeSize() <= 1) {
            return;
        }
        int oldVal = mCurrentNumber;
        mCurrentNumber = wrap(mCurrentNumber + steps);
        updateRows();
        if (mOnValueChangeListener != null && oldVal != mCurrentNumber) {
            mOnValueChangeListener.onValueChange(this, oldVal, mCurrentNumber);
        }
    }

    private float rowHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mFlagTextSize * 1.5f,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The rows are plain TextViews: every touch on the picker is handled here
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                mDragDistance = 0;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                if (!mDragging && Math.abs(dy) < mTouchSlop) {
                    return true;
                }
                mDragging = true;
                mDragDistance += dy;
                mLastY = event.getY();
                float height = rowHeight();
                // Dragging up shows the following numbers, dragging down the previous ones
                while (mDragDistance <= -height) {
                    mDragDistance += height;
                    step(1);
                }
                while (mDragDistance >= height) {
                    mDragDistance -= height;
                    step(-1);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // A tap on a neighbour row selects that row's number
                    int tappedRow = (int) (event.getY() / (getHeight() / (float) mRowNumber));
                    tappedRow = Math.min(Math.max(tappedRow, 0), mRowNumber - 1);
                    step(tappedRow - mRowNumber / 2);
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
