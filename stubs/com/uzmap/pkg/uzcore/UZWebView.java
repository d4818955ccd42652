package com.uzmap.pkg.uzcore;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the hybrid-app engine's web view, a host program that is not to be had here. It
 * holds what a module reads from its page: the Activity that the page lives in, and the app's
 * config, each feature's params by name.
 */
public class UZWebView {
    private final Activity activity;
    private final Map<String, Map<String, String>> features;

    public UZWebView(Activity activity, Map<String, Map<String, String>> features) {
        this.activity = activity;
        this.features = features;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * The param's value under the feature in the app's config, or null where it has none.
     */
    public String getFeatureValue(String feature, String param) {
        Map<String, String> params = features.get(feature);
        return params == null ? null : params.get(param);
    }
}
