// Stand-in for the Facebook SDK's callback: the SDK is served only as AARs whose dependencies
// are not served.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
