// Stand-in for the AppsFlyer SDK: CreateOneLinkHttpTask, here only the holder of ResponseListener,
// through which LinkGenerator.generateLink answers.
package com.appsflyer;

public final class CreateOneLinkHttpTask {

    private CreateOneLinkHttpTask() {
    }

    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
