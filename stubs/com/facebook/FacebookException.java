// Stand-in for the Facebook SDK's exception: the SDK is served only as AARs whose dependencies
// are not served.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
