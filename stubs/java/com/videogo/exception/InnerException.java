// Stand-in for the EZ video SDK's InnerException: a plain checked exception (none of the three SDK
// exceptions extends another).
package com.videogo.exception;

public class InnerException extends Exception {
    public InnerException(String message) {
        super(message);
    }
}
