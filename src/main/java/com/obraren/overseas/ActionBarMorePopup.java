/*
 * Drop-down list shown behind the action bar's more button. The window is sized once in the
 * constructor, and each populate call rebuilds one row per button, keeping the list and callback
 * in fields. A row tap clears that row's red point, reports the row index to the callback and
 * dismisses the window. clearListener drops the callback so later taps report nothing.
 */
package com.obraren.overseas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.positive_sdk.R;
import com.telredex.positive_sdk.core.base.webview.data.ActionBarButtonBean;

import java.util.List;

/**
 * 更多按钮对应的弹窗
 */
public class ActionBarMorePopup extends PopupWindow {

    /**
     * 装载 item 的容器
     */
    private ViewGroup container;
    /**
     * 上下文
     */
    private final Context context;
    /**
     * 点击回调接口
     */
    private IntResultCallback listener;
    /**
     * item 的布局参数
     */
    private ViewGroup.LayoutParams itemLayoutParams;
    /**
     * 当前的数据
     */
    private List<ActionBarButtonBean> items;

    public ActionBarMorePopup(Context context) {
        // Width comes from a dimension resource and height wraps the rows; ActionBarController
        // reads this width back through getWidth to place the window.
        super(context.getResources().getDimensionPixelOffset(R.dimen.scenesdk_pop_setting_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    @Override
    public void dismiss() {
        // Any exception from the platform call is printed and dropped, so closing never throws to
        // the caller; showAsDropDown below does the same for showing.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        try {
            super.showAsDropDown(anchor, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        Resources rs = this.context.getResources();
        // All rows share these params: full width and a fixed height from a dimension resource.
        this.itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rs.getDimensionPixelOffset(R.dimen.scenesdk_pop_setting_item_height));
        ViewGroup container = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.positive_sdk_web_view_action_bar_setting_layout, null);
        this.container = container;
        setContentView(container);
    }

    public void populate(List<ActionBarButtonBean> items, IntResultCallback listener) {
        // Rows are removed before the null check, so a null list leaves an empty window while the
        // previous items and listener stay in the fields.
        container.removeAllViews();
        if (items == null || itemLayoutParams == null) {
            return;
        }
        this.items = items;
        this.listener = listener;

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        int index = 0;
        for (ActionBarButtonBean buttonBean : items) {
            RelativeLayout button = (RelativeLayout) layoutInflater.inflate(R.layout.positive_sdk_webview_action_bar_button_more_item, null);
            container.addView(button, itemLayoutParams);
            ((TextView) button.findViewById(R.id.text)).setText(buttonBean.getSrc());
            // The first row hides its separator line so none is drawn above the top item.
            if (index == 0) {
                button.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            }
            if (buttonBean.hasRedPoint()) {
                button.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }
            button.setTag(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception thrown before dismiss, e.g. from an index outside the list, is
                    // swallowed and leaves the window open.
                    try {
                        int index = (int) v.getTag();
                        ActionBarButtonBean buttonBean = ActionBarMorePopup.this.items.get(index);
                        // The red point is cleared before the callback runs, so a caller that
                        // checks the whole list for red points already sees this one gone.
                        if (buttonBean.hasRedPoint()) {
                            buttonBean.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                        if (ActionBarMorePopup.this.listener != null) {
                            ActionBarMorePopup.this.listener.onIntResult(index);
                        }
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            index++;
        }
    }

    public void clearListener() {
        listener = null;
    }
}
