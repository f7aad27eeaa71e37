package com.quatavel.hotmatch.service;

/**
 * AppEngine Error detail
 */
public class AppEngineError {
    /**
     * Gson maps by field name, so this must stay "error" to match the outer JSON key.
     */
    public AppEngineErrorModel error;
}
