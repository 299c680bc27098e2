/*
 * Swipe-to-reveal row built on ViewDragHelper: the content child and the menu child sit side by
 * side and always move together, whichever one is dragged. contentLeft and opened hold the state
 * and are kept in step by updateState, which fires onOpen or onClose once each time the row
 * reaches an end. The listener is asked on every down event without a null check, so it must be
 * set before touches arrive. On release the row settles fully open or fully closed, animated one
 * frame at a time by settleRunnable.
 */
package com.security.browser.xinj.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可侧滑的列表行（item_swipe 的根布局）。第一个子 View 是整行内容，第二个是删除菜单，
 * 放在内容右侧的屏幕外；水平拖动把菜单拉出来，松手时超过一半就打开，否则关上。
 */
public class SwipeView extends FrameLayout {

    /**
     * 打开、关闭与按下的回调。
     */
    public interface OnStatuChangeListener {
        /** The menu is fully shown. */
        void onOpen(SwipeView swipeView);

        /** The menu is fully hidden again. */
        void onClose(SwipeView swipeView);

        /**
         * Called on every down event. Returning false swallows the whole gesture: no drag and no
         * click of the row's children.
         */
        boolean onDown(SwipeView swipeView);
    }

    private final ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    /** 内容当前的左边位置，0 为关闭，-菜单宽度为打开；重新布局时保持 */
    private int contentLeft;
    private boolean opened;
    /** 本次手势被 onDown 拒绝 */
    private boolean blocked;
    /** 打开状态下按在内容上，没有拖动就松手时关上 */
    private boolean closeOnTap;
    private OnStatuChangeListener listener;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnStatuChangeListener(OnStatuChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row must hold at least these two children in this order; onLayout and the drag
        // callback use both without checks.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    private int menuWidth() {
        // Measured width, so it is 0 before the first measure pass.
        return menuView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Clamping keeps the remembered position valid if the menu became narrower: contentLeft
        // -120 with a 100 px menu becomes -100.
        contentLeft = Math.max(-menuWidth(), Math.min(0, contentLeft));
        contentView.layout(contentLeft, 0, contentLeft + width, height);
        // The menu starts right after the content, so with contentLeft 0 it begins at the row's
        // right edge, out of view.
        menuView.layout(contentLeft + width, 0, contentLeft + width + menuWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeOnTap = false;
            // From a refused down on, this method returns true, so the rest of the gesture goes to
            // onTouchEvent, which swallows it.
            blocked = !listener.onDown(this);
            if (blocked) {
                return true;
            }
            // 打开状态下点内容区域：拦截下来，松手时关上
            if (opened && ev.getX() < contentView.getRight()) {
                closeOnTap = true;
                // The helper still sees this down so that a drag which follows can be captured.
                dragHelper.shouldInterceptTouchEvent(ev);
                return true;
            }
        }
        if (blocked) {
            return true;
        }
        // The helper intercepts only once a horizontal drag passes its touch slop, so taps still
        // reach the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (blocked) {
            // A refused gesture is consumed until it ends, then blocked is cleared for the next
            // one.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                blocked = false;
            }
            return true;
        }
        dragHelper.processTouchEvent(ev);
        // closeOnTap is cleared in onViewPositionChanged once anything moves sideways, so only a
        // still tap closes the row here.
        if (action == MotionEvent.ACTION_UP && closeOnTap) {
            // 没有拖动的点击
            closeOnTap = false;
            close();
        }
        return true;
    }

    /**
     * Slides the menu shut.
     */
    public void close() {
        // smoothSlideViewTo returns false when the content already sits at 0; the state is then
        // only refreshed.
        if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
            startSettling();
        } else {
            updateState(contentView.getLeft());
        }
    }

    /**
     * 逐帧推进 ViewDragHelper 的滑动动画（用动画帧回调而不是 computeScroll，不依赖绘制）。
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step moves the view through onViewPositionChanged, which keeps the state
            // current; true means motion remains, so another frame is booked.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeView.this, this);
            }
        }
    };

    private void startSettling() {
        // A pending frame is removed first so two settles never step the view twice in one frame.
        removeCallbacks(settleRunnable);
        ViewCompat.postOnAnimation(this, settleRunnable);
    }

    /**
     * Reports onOpen / onClose once each time the row reaches an end.
     */
    private void updateState(int left) {
        contentLeft = left;
        int menuWidth = menuWidth();
        // menuWidth > 0 keeps an unmeasured row from reporting open at left 0, where 0 <= -0 would
        // hold.
        if (menuWidth > 0 && left <= -menuWidth && !opened) {
            opened = true;
            listener.onOpen(this);
        } else if (left >= 0 && opened) {
            opened = false;
            listener.onClose(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == menuView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Drag capture needs a range above 0, so a zero-width menu never starts a drag.
            return menuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // Content moves between -menuWidth and 0; with a 200 px menu, a drag to -250 is
                // held at -200.
                return Math.max(-menuWidth(), Math.min(0, left));
            }
            int width = getWidth();
            // The menu's span is the content's shifted by the row width, so both children stay
            // side by side.
            return Math.max(width - menuWidth(), Math.min(width, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (dx != 0) {
                // 已经水平拖动：不再是点击，也不让列表抢走事件
                closeOnTap = false;
                // Keeps a vertically scrolling parent from taking the gesture once the row has
                // moved sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // 内容和菜单一起移动
            if (changedView == contentView) {
                // Moving the other child by the same dx keeps them adjacent without a layout pass.
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }
            // contentLeft follows the content even when the menu was the dragged child.
            updateState(contentView.getLeft());
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 拉出超过菜单宽度的一半就打开，否则关上
            int menuWidth = menuWidth();
            boolean open = -contentView.getLeft() > menuWidth / 2;
            // The test is strict: with a 200 px menu, content at -101 opens to -200, and at -100
            // it closes.
            int left = open ? -menuWidth : 0;
            // The target is for the released child, so the menu's target is the content's plus the
            // row width.
            if (dragHelper.settleCapturedViewAt(
                    releasedChild == contentView ? left : left + getWidth(), 0)) {
                startSettling();
            } else {
                // false means the child is already at the target, so the state is just refreshed.
                updateState(contentView.getLeft());
            }
        }
    }
}
