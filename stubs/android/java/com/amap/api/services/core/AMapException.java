package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's AMapException, thrown when a search cannot be set up.
 */
public class AMapException extends Exception {

    /**
     * Message only; the SDK's version also carries an error code.
     */
    public AMapException(String message) {
        super(message);
    }
}
