// Stand-in for the EZ video SDK's PlaySDKException: a plain checked exception (none of the three SDK
// exceptions extends another).
package com.videogo.exception;

public class PlaySDKException extends Exception {
    public PlaySDKException(String message) {
        super(message);
    }
}
