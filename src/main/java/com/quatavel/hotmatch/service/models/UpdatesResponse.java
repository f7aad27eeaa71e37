/*
 * Serializable batch of MatchModel updates with its own last activity date string.
 */
package com.quatavel.hotmatch.service.models;

import java.io.Serializable;
import java.util.List;

public class UpdatesResponse implements Serializable
{
    public String lastActivityDate;
    public List<MatchModel> matches;
}
