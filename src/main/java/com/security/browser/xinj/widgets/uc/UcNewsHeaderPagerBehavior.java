/*
 * Collapses a header inside a CoordinatorLayout during upward nested scrolls and moves every
 * sibling below it by the same offset. onLayoutChild stores weak references to the header and
 * parent, so openPager can reach them later. onStartNestedScroll accepts only vertical scrolls
 * while the pager is open. onNestedPreScroll shifts the views through translate and sets closed
 * once the shift reaches the header's full height. The closed flag is shared state: while it is
 * set no nested scroll starts, and only openPager clears it.
 */
package com.security.browser.xinj.widgets.uc;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 首页头部 (id_uc_news_header_pager) 的 Behavior，由布局里的 app:layout_behavior 创建。
 * 新闻向上滑动时头部随之上移直到完全收起 (translationY = -头部高度)，位于头部下方的兄弟
 * View（新闻标签和内容）跟着移动同样的距离；openPager() 把它们放回原位。
 */
public class UcNewsHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * 头部收起与展开的回调。
     */
    public interface OnPagerStateListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    private OnPagerStateListener pagerStateListener;
    /**
     * Weak references so the behavior does not keep the view tree alive. They are set only in
     * onLayoutChild, so openPager needs a layout pass to have happened first.
     */
    private WeakReference<View> headerRef;
    private WeakReference<CoordinatorLayout> parentRef;
    private boolean closed;

    public UcNewsHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerStateListener(OnPagerStateListener listener) {
        this.pagerStateListener = listener;
    }

    /**
     * Whether the header is fully closed. It stays closed until openPager().
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Puts the header and the views below it back at translation 0 at once.
     */
    public void openPager() {
        closed = false;
        translate(parentRef.get(), headerRef.get(), 0);
        // The listener is called with no check, so setPagerStateListener must run before openPager
        // or before any scroll that can close the pager.
        pagerStateListener.onPagerOpened();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        headerRef = new WeakReference<>(child);
        parentRef = new WeakReference<>(parent);
        // Lets the parent place the header the normal way. Returning true tells CoordinatorLayout
        // that this child has already been laid out.
        parent.onLayoutChild(child, layoutDirection);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && !closed;
    }

    /**
     * An upward scroll first moves the header up (down to minus its height) and consumes what
     * it moved; the rest is left to the scrolling view.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        int height = child.getHeight();
        // Downward scrolls (dy <= 0) are left alone here: the header comes back only through
        // openPager.
        if (dy <= 0 || closed || height <= 0) {
            return;
        }
        float current = child.getTranslationY();
        // The new offset is clamped at -height. With height 300, translation -250 and dy 80, next
        // is -300 and only 50 is consumed; the other 30 goes on to the scrolling view.
        float next = Math.max(-height, current - dy);
        consumed[1] = Math.round(current - next);
        translate(coordinatorLayout, child, next);
        if (next <= -height) {
            closed = true;
            pagerStateListener.onPagerClosed();
        }
    }

    /**
     * Moves the header and every sibling laid out below it to the same translationY.
     */
    private void translate(CoordinatorLayout parent, View header, float translationY) {
        header.setTranslationY(translationY);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View other = parent.getChildAt(i);
            // getTop and getBottom ignore translation, so "below the header" is judged from the
            // untranslated layout. The same siblings are therefore picked at every offset.
            if (other != header && other.getTop() >= header.getBottom()) {
                other.setTranslationY(translationY);
            }
        }
    }
}
