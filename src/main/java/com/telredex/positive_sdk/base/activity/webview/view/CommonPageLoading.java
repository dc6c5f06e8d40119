/*
 * Loading indicator that always measures as a fixed square and keeps the frame animation on its
 * inner image in step with its own visibility. The size comes from a dimension resource in the
 * constructor; the inner image is found in onFinishInflate, so only an instance inflated with that
 * child gets animation control.
 */
package com.telredex.positive_sdk.base.activity.webview.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telredex.positive_sdk.R;

public class CommonPageLoading extends FrameLayout {
    private int loadingSize;
    private ImageView loadingView;

    public CommonPageLoading(Context context) {
        this(context, null);
    }

    public CommonPageLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CommonPageLoading(Context context, AttributeSet attributeSet,
                       int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // One width dimension serves as both width and height.
        loadingSize=getResources().getDimensionPixelOffset(R.dimen.sceneadsdk_progress_loading_bg_width);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView= findViewById(R.id.sceneadsdk_loading_view);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured, so parent constraints never change the square's size.
        setMeasuredDimension(loadingSize, loadingSize);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(int visibility) {

        // Before inflation finishes loadingView is null, and only the frame's own visibility
        // changes.
        if(loadingView!=null){
            // The image's background must be an AnimationDrawable; any other drawable makes this
            // cast throw.
            AnimationDrawable anim = (AnimationDrawable)loadingView.getBackground();
            // INVISIBLE is handled like GONE: the image is removed and its animation stopped.
            if(visibility == View.GONE || visibility == View.INVISIBLE){
                loadingView.setVisibility(View.GONE);
                if(anim!=null&&anim.isRunning())
                    anim.stop();
            }else{
                if(anim!=null&&!anim.isRunning()){
                    anim.start();
                }
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        super.setVisibility(visibility);
    }
}
