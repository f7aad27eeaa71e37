/*
 * Serializable response with a status code and the list of RecModel results.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RecsResponse implements Serializable
{
    public int status;
    public ArrayList<RecModel> results;
}
