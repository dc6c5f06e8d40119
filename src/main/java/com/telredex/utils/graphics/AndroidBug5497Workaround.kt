/*
 * Keeps the activity's content sized to the window area that stays visible. The listener added in
 * init checks the visible frame height on every layout pass. When that height changes, it sets the
 * first content child's FrameLayout height and requests a new layout. clean() removes the
 * listener, which stops any further resizing.
 */
package com.telredex.utils.graphics

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.telredex.utils.AndroidApi

// Resizes the activity content when the soft keyboard shows or hides
class AndroidBug5497Workaround(activity: Activity) {
    private val mChildOfContent: View
    private var mUsableHeightPrevious = 0
    private val mFrameLayoutParams: FrameLayout.LayoutParams

    /**
     * getChildAt(0) in init must return a view, so setContentView has to run before this object is
     * built.
     */
    private val mContentView = activity.findViewById<FrameLayout>(android.R.id.content)!!
    private var mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        mChildOfContent = mContentView.getChildAt(0)
        mOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        mFrameLayoutParams = mChildOfContent.getLayoutParams() as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // Acting only on a changed height stops requestLayout from starting another resize on the
        // layout pass it triggers.
        if (usableHeightNow != mUsableHeightPrevious) {
            val usableHeightSansKeyboard: Int = mContentView.getMeasuredHeight()
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // Example: a measured height of 2000 and a visible height of 1200 give a difference of
            // 800, which is above 500. The keyboard counts as shown, and the height becomes 1200
            // plus the status bar height. A difference of 300 restores the height to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference + AndroidApi.getStatusBarHeight(
                    mContentView.getResources()
                )
            } else {
                mFrameLayoutParams.height = usableHeightSansKeyboard
            }
            mChildOfContent.requestLayout()
            mUsableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return (r.bottom - r.top)
    }

    fun clean() {
        if (mOnGlobalLayoutListener != null) {
            mChildOfContent.getViewTreeObserver()
                .removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
            mOnGlobalLayoutListener = null
        }
    }
}
