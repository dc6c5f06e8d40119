/*
 * Builds the action bar of a DWebView page from an ActionBarButtonList and turns taps into
 * JavaScript calls on that page. bind clears the given container and fills it in one of two ways:
 * one view per button, or a single more button whose ActionBarMorePopup lists the buttons. Both
 * paths report the tapped position to onIntResult, which looks the button up in the stored list
 * and runs its script. The list, web view and container are kept in fields, so bind must run
 * before any tap reaches onIntResult.
 */
package com.obraren.overseas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.positive_sdk.R;
import com.telredex.positive_sdk.core.base.webview.data.ActionBarButtonBean;
import com.telredex.positive_sdk.core.base.webview.data.ActionBarButtonList;

import wendu.dsbridge.DWebView;

public class ActionBarController implements IntResultCallback {

    public Context context;

    private DWebView webView;
    private LinearLayout container;
    private ActionBarMorePopup morePopup;
    /**
     * Replaced on each bind; click handlers index into it, so a position only matches the views
     * built by the same bind.
     */
    public ActionBarButtonList buttonList;

    public ActionBarController(Context context) {
        this.context = context;
    }

    public void bind(ActionBarButtonList actionBarButtonList, LinearLayout container, DWebView webView) {
        this.buttonList = actionBarButtonList;
        this.webView = webView;
        this.container = container;

        // Clearing first lets bind run again without stacking old buttons next to new ones.
        container.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        if (!actionBarButtonList.isMoreType()) {
            int index = 0;
            for (ActionBarButtonBean buttonBean : actionBarButtonList.getButtons()) {
                RelativeLayout button = (RelativeLayout) layoutInflater.inflate(R.layout.positive_sdk_webview_action_bar_button, null);
                container.addView(button);
                // Type 0 shows only the icon, 1 shows getSrc as text, and any other value shows
                // the icon plus getText in the second text view.
                if (buttonBean.getType() == 0) {
                    // icon
                    button.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                } else if (buttonBean.getType() == 1) {
                    // text
                    ((TextView) button.findViewById(R.id.text)).setText(buttonBean.getSrc());
                    button.findViewById(R.id.text).setVisibility(View.VISIBLE);
                } else {
                    // icon and text
                    button.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                    ((TextView) button.findViewById(R.id.text2)).setText(buttonBean.getText());
                    button.findViewById(R.id.text2).setVisibility(View.VISIBLE);
                }
                if (buttonBean.hasRedPoint()) {
                    button.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
                }
                // The position is stored on the view and read back on click, so the handler finds
                // its bean by index; e.g. the third button carries 2.
                button.setTag(index);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // In this branch the list is not the more type, so onIntResult's badge
                        // step is skipped and the red point is handled right here after the script
                        // runs.
                        onIntResult(index);
                        ActionBarButtonBean buttonBean = buttonList.getButtons().get(index);
                        if (buttonBean.hasRedPoint()) {
                            buttonBean.clearRedPoint();
                            v.findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                        }
                    }
                });
                index++;
            }
        } else {
            // more
            final RelativeLayout moreButton = (RelativeLayout) layoutInflater.inflate(R.layout.positive_sdk_webview_action_bar_button_more, null);
            container.addView(moreButton);
            if (actionBarButtonList.hasRedpoint()) {
                moreButton.findViewById(R.id.redpoint).setVisibility(View.VISIBLE);
            }
            // The popup is created once per controller and refilled on each bind, so its rows
            // match the bound list.
            if (morePopup == null) {
                morePopup = new ActionBarMorePopup(this.context);
            }
            morePopup.populate(actionBarButtonList.getButtons(), this);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example of the x offset: a 400 px popup and a 100 px more button give -400 +
                    // 30 = -370, so the popup's right edge ends 30 px into the button.
                    morePopup.showAsDropDown(moreButton, -morePopup.getWidth() + (int) (moreButton.getWidth() * 0.3f), 0);
                }
            });
        }
    }

    @Override
    public void onIntResult(int index) {
        if (webView != null) {
            if (buttonList.getButtons().get(index) != null) {
                ActionBarButtonBean buttonBean = buttonList.getButtons().get(index);
                WebJsExecutor.executeJs(webView, "javascript:" + buttonBean.getJavascript());
                // In the more layout child 0 is the more button; its badge is hidden once the list
                // reports no red points left, which works because the popup clears a row's red
                // point before calling here.
                if (buttonList.isMoreType() && !buttonList.hasRedpoint()) {
                    container.getChildAt(0).findViewById(R.id.redpoint).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void release() {
        // After release webView is null, so later taps run no script.
        webView = null;
        container = null;
        if (morePopup != null) {
            morePopup.clearListener();
            morePopup = null;
        }
    }
}
