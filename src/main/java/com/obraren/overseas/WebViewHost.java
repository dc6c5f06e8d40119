/*
 * Operations a page host exposes to web code: its Activity, page chrome such as title, action bar
 * and orientation, loading and error views, and navigation.
 */
package com.obraren.overseas;

import android.app.Activity;

public interface WebViewHost {

    Activity getActivity();

    void setRefreshEnabled(boolean enabled);

    void setFullScreen(boolean fullScreen);

    void setPageOrientation(int orientation);

    void setTitle(String title);

    void setBackEnabled(boolean enabled);

    void closePage();

    void onPageFinished();

    void showShareDialog();

    void setActionBarVisible(boolean visible);

    void showLoading();

    void hideLoading();

    void goBack();

    void reload();

    void showErrorPage();
}
