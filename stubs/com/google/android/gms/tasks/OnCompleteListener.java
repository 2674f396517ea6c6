// Stand-in for Google Play services' task listener: the library is served only as an AAR and
// needs Google Play services on a device.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
