// Stand-in for the EZ video SDK's BaseException: a plain checked exception (none of the three SDK
// exceptions extends another).
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
