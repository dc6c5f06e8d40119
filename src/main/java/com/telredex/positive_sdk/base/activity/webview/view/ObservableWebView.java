package com.telredex.positive_sdk.base.activity.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import wendu.dsbridge.DWebView;

/**
 * Reports scroll offsets and tells taps from scrolls for a custom click listener.
 */
public class ObservableWebView extends DWebView {
    private ScrollChangedListener scrollChangedListener;
    /**
     * Assigning this field directly does not install the touch filter; setCustomOnClickListener
     * does.
     */
    public OnClickListener customClickListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    /**
     * Each call installs a fresh listener with new state, replacing any touch listener set earlier
     * on this view.
     */
    private void setupTouchListener() {
        //single click conflicts with scroll, add this touch filter
        setOnTouchListener(new OnTouchListener() {
            final public static int STATE_IDLE = 0;
            final public static int STATE_PRESSED = 1;
            final public static int STATE_SCROLLING = 2;
            final public static int STATE_CANCELLED = 3;
            //trigger button callback only if touch starts on webview
            private int touchState = STATE_IDLE;
            private int moveCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        moveCount = 0;
                        if (touchState == STATE_IDLE) {
                            touchState = STATE_PRESSED;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveCount++;
                        if (touchState == STATE_PRESSED || touchState == STATE_SCROLLING) {
                            touchState = STATE_SCROLLING;
                        } else {
                            touchState = STATE_CANCELLED;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: DOWN, 3 MOVEs, UP fires the click; DOWN, 6 MOVEs, UP does not;
                        // nor does a cancelled gesture.
                        if ((touchState == STATE_SCROLLING && moveCount > 5) || touchState == STATE_CANCELLED) {
                            touchState = STATE_IDLE;
                            break;// only after MOVE count greater than 5
                        }
                        touchState = STATE_IDLE;
                        if (customClickListener != null)
                            customClickListener.onClick(ObservableWebView.this);
                        break;
                    // A cancelled gesture gets no UP, so the next one starts afresh.
                    case MotionEvent.ACTION_CANCEL:
                        touchState = STATE_IDLE;
                        break;
                    // Covers multi-pointer actions, since getAction keeps the pointer index.
                    // CANCELLED then persists through MOVEs until the UP.
                    default:
                        touchState = STATE_CANCELLED;
                }
                // Returning false leaves every event to the WebView, so this listener only
                // observes.
                return false;
            }
        });
    }

    /**
     * get listener for OnScrollChanged event.
     */
    public ScrollChangedListener getOnScrollChangedCallback() {
        return scrollChangedListener;
    }

    /**
     * Forwards scroll changes to the registered callback.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangedListener != null)
            scrollChangedListener.onScrolled(x, y, oldx, oldy);
    }

    /**
     * Passing null still installs the touch filter; it just never fires a click.
     */
    public void setCustomOnClickListener(OnClickListener l) {
        customClickListener = l;
        setupTouchListener();
    }


    public void setOnScrollChangedCallback(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public interface ScrollChangedListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
