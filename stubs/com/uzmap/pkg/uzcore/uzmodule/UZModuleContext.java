package com.uzmap.pkg.uzcore.uzmodule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the hybrid-app engine's module context, a host program that is not to be had here:
 * the JS parameters of one call and the page's callback. Each result that reaches the callback is
 * kept in results, in order. A result sent with delete true is the last: the callback is then
 * gone, and later results are dropped.
 */
public class UZModuleContext {
    private final JSONObject params;
    public final List<JSONObject> results = new ArrayList<>();
    private boolean deleted = false;

    public UZModuleContext(JSONObject params) {
        this.params = params;
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return params.optDouble(name, fallback);
    }

    public void success(JSONObject ret, boolean delete) {
        if (deleted) return;
        results.add(ret);
        deleted = delete;
    }
}
