/*
 * Error code and message decoded from the nested message text of a backend error.
 */
package com.quatavel.hotmatch.service;

import java.io.Serializable;

/**
 * Error Response model
 */
public class ErrorResponse implements Serializable {
    public int code;
    public String message;
}
