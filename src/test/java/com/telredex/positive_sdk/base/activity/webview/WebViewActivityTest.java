/*
 * Drives WebViewActivity under Robolectric. Each test gets a fresh activity built through setup(),
 * so it has been created, started and resumed, and its action bar and web view are looked up by id
 * before any test runs. The tests check the title and first URL, the back button, copying the
 * Android ID on a long press of the title, the web view's click listener against multi-finger
 * gestures, and the page's JavaScript bridge registered under "_dsbridge". Toasts are posted, so
 * the main looper is idled before the latest toast is read.
 */
package com.telredex.positive_sdk.base.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.obraren.overseas.SceneWebInterface;
import com.telredex.positive_sdk.R;
import com.telredex.positive_sdk.base.activity.webview.view.CommonActionBar;
import com.telredex.positive_sdk.base.activity.webview.view.ObservableWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The debug web screen: its title bar, its page and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so these fields give every test its
     * own activity and views.
     */
    private final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
    private final CommonActionBar actionBar = activity.findViewById(R.id.actionbar);
    private final WebView webView = activity.findViewById(R.id.swipe_target);

    @Test
    public void opensWithItsTitleAndLoadsItsUrl() {
        assertEquals("测试", actionBar.getTitle().getText().toString());
        // The shadow records the last URL handed to the web view; no page is fetched.
        assertEquals("https://www.baidu.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backButtonFinishes() {
        // The back control is taken to be the action bar's first child.
        actionBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnTitleCopiesAndroidId() {
        // Seeds Robolectric's secure settings so the value the title's long press copies is known
        // in advance.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertTrue(actionBar.getTitle().performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a1b2c3d4", clipboard.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("已将设备号放到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageTapReachesTheClickListenerButAPinchDoesNot() {
        int[] clicks = {0};
        ((ObservableWebView) webView).setCustomOnClickListener(v -> clicks[0]++);
        // Puts pointer index 1 into the action bits, so the POINTER_DOWN and POINTER_UP below
        // refer to the second finger.
        int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | secondFinger,
                MotionEvent.ACTION_POINTER_UP | secondFinger, MotionEvent.ACTION_UP);
        assertEquals("a pinch is no tap", 0, clicks[0]);
        // ACTION_CANCEL ends a gesture without an UP. The next DOWN and UP pair must still count
        // as a tap, so a cancel may not leave the listener in its pinch state.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL); // the system takes the gesture
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("the tap after it is", 1, clicks[0]);
    }

    /** Dispatches each action as an event of two fingers (the listener reads only the action). */
    private void touch(int... actions) {
        // Two pointers with ids 0 and 1 and all coordinates at zero, so every event has the same
        // pointer count whatever its action.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int action : actions) {
            // Down time and event time 0, pointerCount 2, metaState and buttonState 0, precision 1
            // on both axes, and deviceId, edgeFlags, source and flags all 0.
            MotionEvent event = MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            webView.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void bridgeShowsToastAndClosesPage() throws Exception {
        // Fetches the object the activity registered under this name; the cast fails if it is of
        // some other type.
        SceneWebInterface bridge = (SceneWebInterface) shadowOf(webView).getJavascriptInterface("_dsbridge");
        bridge.showToast(new JSONObject().put("text", "hello from the page"));
        ShadowLooper.idleMainLooper();
        assertEquals("hello from the page", ShadowToast.getTextOfLatestToast());

        bridge.closePage(new JSONObject());
        assertTrue(activity.isFinishing());
    }
}
