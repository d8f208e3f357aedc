package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered: after a long press the item follows the finger, and each
 * time it passes over another item the adapter (a {@link DragAdapter}) moves it there.
 */
public class DragGrid extends GridView {

    /**
     * Implemented by adapters whose items can be moved.
     */
    public interface DragAdapter {
        void exchange(int dragPosition, int dropPosition);
    }

    private final Paint mDragPaint = new Paint();
    private Bitmap mDragBitmap;
    private int mDragPosition = INVALID_POSITION;
    private float mTouchX;
    private float mTouchY;
    private float mOffsetX;
    private float mOffsetY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private boolean startDrag(View view, int position) {
        if (!(getAdapter() instanceof DragAdapter) || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(mDragBitmap));
        mOffsetX = mTouchX - view.getLeft();
        mOffsetY = mTouchY - view.getTop();
        mDragPosition = position;
        view.setVisibility(INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        return mDragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        if (mDragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) mTouchX, (int) mTouchY);
                if (position != INVALID_POSITION && position != mDragPosition) {
                    ((DragAdapter) getAdapter()).exchange(mDragPosition, position);
                    mDragPosition = position;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragBitmap = null;
                mDragPosition = INVALID_POSITION;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Every item shows except the one being dragged, which is drawn under the finger instead.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(mDragBitmap != null && getFirstVisiblePosition() + i == mDragPosition ? INVISIBLE : VISIBLE);
        }
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mDragPaint);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mDragBitmap = null;
        mDragPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }
}
