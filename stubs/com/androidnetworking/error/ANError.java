/* Replacement for Fast Android Networking's request failure (see AndroidNetworking): a connection,
 * HTTP or parse error. */
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
