/*
 * Serializable request holding an offset, set once through the constructor.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class LogRequest implements Serializable
{
    public int offset;

    public LogRequest(int offset) {
        this.offset = offset;
    }
}
