/*
 * WebView that takes the child role in nested scrolling through NestedScrollingChildHelper: each
 * move is first offered to the parent, the WebView then gets the event shifted so it scrolls only
 * by what is left, and any distance it could not scroll is offered back. lastY, windowOffsetY and
 * consumedY carry one gesture's state and are reset on each down. The view also adds a white
 * loading overlay as a child and registers a jsinterface object whose errorReload loads failingUrl
 * again, so code that shows the error page must set failingUrl first.
 */
package com.security.browser.xinj.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 新闻页的 WebView，参与 CoordinatorLayout 的嵌套滑动：上滑时先交给父布局（头部收起），
 * 剩下的距离才滚动网页。页面上盖着一个加载提示 loadingView，由页面的使用者在加载后隐藏。
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * 加载中提示，铺满整个页面，初始可见。
     */
    public LinearLayout loadingView;

    /**
     * The address that failed to load, kept when the bundled error page replaces it, so the
     * error page's reload can load it again.
     */
    public String failingUrl;

    private NestedScrollingChildHelper childHelper;
    /**
     * Output arrays reused for every nested dispatch so a move allocates nothing; index 1 holds
     * the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /** 上一个事件的纵坐标，换算到按下时视图的位置 */
    private int lastY;
    /** 按下以来视图自身在窗口中移动的距离 */
    private int windowOffsetY;
    /** 按下以来父布局消耗掉的滑动距离 */
    private int consumedY;

    public NestedScrollWebView(Context context) {
        super(context);
        init(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        childHelper = new NestedScrollingChildHelper(this);
        // Enabled only after the helper exists, because the override ignores calls while
        // childHelper is null.
        setNestedScrollingEnabled(true);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 错误页 (assets/404/404.html) 的重新加载按钮调用 window.jsinterface.errorReload()
        addJavascriptInterface(new ErrorReloadBridge(), "jsinterface");

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setBackgroundColor(Color.WHITE);
        ProgressBar progressBar = new ProgressBar(context);
        loadingView.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        loadingView.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // WebView 是 AbsoluteLayout，loadingView 放在 (0, 0)，尺寸在 onMeasure 中取本 View 的大小
        addView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The loading view is measured to the web view's own size, whatever the page's content
     * size is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A GONE overlay is skipped, so once hidden it adds nothing to measuring.
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Offsets from the last gesture are cleared so this gesture measures from its own down
            // event.
            windowOffsetY = 0;
            consumedY = 0;
        }
        // Event y as it would be if the view had not moved since the down event.
        int y = (int) ev.getY() + windowOffsetY;
        // The web view is given the event shifted by what it should not see: its own movement in
        // the window and the distance the parent consumed.
        int shiftY = windowOffsetY;
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // The WebView gets the down unshifted, since no offset exists yet.
                super.onTouchEvent(ev);
                // The helper looks for a cooperating vertical parent here; later dispatch calls
                // return false when none accepted.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // 总是接下按下事件，后续的 MOVE 才会送到这里参与嵌套滑动
                result = true;
                break;
            // Worked example: down at y 500, the finger moves to 470 so dy is 30; the parent
            // consumes 20 and moves the view up 20, giving consumedY 20 and windowOffsetY -20. The
            // WebView gets the event shifted by 20, at 490, and so scrolls only 10. On the next
            // move with the finger still, getY is 490, y is 470 and dy is 0, and the shift is -20
            // + 20 = 0, so the WebView again sees 490.
            case MotionEvent.ACTION_MOVE: {
                int dy = lastY - y;
                lastY = y;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1];
                    consumedY += scrollConsumed[1];
                    windowOffsetY += scrollOffset[1];
                }
                shiftY += consumedY;
                int oldScrollY = getScrollY();
                result = dispatchShifted(ev, shiftY);
                // onTouchEvent reports no scroll distance, so the WebView's own scroll is read
                // from getScrollY before and after.
                int scrolledY = getScrollY() - oldScrollY;
                // The part of dy the WebView could not scroll, such as a drag past the page top,
                // is offered to the parent; if that moves the view, the movement joins
                // windowOffsetY.
                if (dispatchNestedScroll(0, scrolledY, 0, dy - scrolledY, scrollOffset)) {
                    windowOffsetY += scrollOffset[1];
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel carry the same total shift as the moves, so the gesture ends where
                // the WebView believes it is, and then the nested scroll stops.
                result = dispatchShifted(ev, shiftY + consumedY);
                stopNestedScroll();
                break;
            default:
                // Other actions, such as extra pointers, get the same shift.
                result = dispatchShifted(ev, shiftY + consumedY);
                break;
        }
        return result;
    }

    /**
     * Shifts a copy rather than the caller's event, which belongs to the dispatcher and must keep
     * its coordinates; the copy is recycled after the WebView handles it, and a zero shift skips
     * copying.
     */
    private boolean dispatchShifted(MotionEvent ev, int shiftY) {
        if (shiftY == 0) {
            return super.onTouchEvent(ev);
        }
        MotionEvent event = MotionEvent.obtain(ev);
        event.offsetLocation(0, shiftY);
        boolean result = super.onTouchEvent(event);
        event.recycle();
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper ends any nested scroll still in progress when the view leaves the window.
        childHelper.onDetachedFromWindow();
    }

    // NestedScrollingChild，全部交给 NestedScrollingChildHelper

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // View 的构造函数可能在 childHelper 创建前调用本方法
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Reports false until init has created the helper.
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper != null && childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * window.jsinterface of the error page: loads failingUrl again on the main thread.
     */
    private class ErrorReloadBridge {
        @JavascriptInterface
        public void errorReload() {
            // JavaScript interface calls arrive on a WebView background thread, while loadUrl must
            // run on the main thread, hence the post.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // failingUrl is read when the Runnable runs, and an empty or null value does
                    // nothing.
                    if (!TextUtils.isEmpty(failingUrl)) {
                        loadUrl(failingUrl);
                    }
                }
            });
        }
    }
}
