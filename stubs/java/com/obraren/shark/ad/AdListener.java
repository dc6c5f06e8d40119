/** Stand-in for Shark's AdListener: callbacks of an AdWorker (see README). */
package com.obraren.shark.ad;

import com.obraren.shark.ad.source.bean.ErrorInfo;

public interface AdListener {
    void onAdLoaded();

    void onAdLoadFailed(ErrorInfo errorInfo);

    void onAdShowed();

    void onAdShowFailed(ErrorInfo errorInfo);

    void onAdClicked();

    void onAdClose();

    void onAdRewarded();

    void onAdFinished();
}
