/*
 * Plain holder for a status, a type, start and end times, and extra JSON.
 */
package com.bh.sdk.model;

import org.json.JSONObject;

public final class AdRecord {
    public int status;
    public int type;
    public long startTime;
    public long endTime;
    public JSONObject extra;
}
