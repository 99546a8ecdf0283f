/*
 * Tells whether a failure came from reaching the server rather than from its answer.
 */
package com.mirolix.ganeshwallpapers.utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkUtility {

    /** True when the request failed for want of a network or server, not for a bad answer. */
    public static boolean isKnownException(Throwable t) {
        // Only these three exception types and their subclasses count. Other IOExceptions, and
        // parse errors such as a JSON body of the wrong shape, give false.
        return t instanceof SocketTimeoutException || t instanceof ConnectException
                || t instanceof UnknownHostException;
    }
}
