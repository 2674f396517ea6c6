// Stand-in for Firebase's instance id result: the library is served only as an AAR and needs
// Google Play services on a device.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
