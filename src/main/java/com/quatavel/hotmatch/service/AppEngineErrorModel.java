package com.quatavel.hotmatch.service;

import java.io.Serializable;

/**
 * row in AppEngine Error details
 */
public class AppEngineErrorModel implements Serializable {
    /**
     * The message field carries a JSON string that ResponseCallback parses again as ErrorResponse.
     */
    public int code;
    public String message;
}
