/*
 * Serializable recommendation entry wrapping a UserModel with a type string and a group-matched
 * flag.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;

public class RecModel implements Serializable
{
    public boolean groupMatched;
    public String type;
    public UserModel user;
}
