/*
 * Serializable super-like result with a limit-exceeded flag and the quota details.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class SuperLikeResponse implements Serializable
{
    public boolean limit_exceeded;
    public SuperLikeModel superLike;
}
