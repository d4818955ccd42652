package com.dorrobex.uzuibdface.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Hands results back to the page's JS callback.
 */
public class MouleUtil {
    /**
     * Reports a plain success, {status: true}, and releases the callback.
     */
    public static void succes(UZModuleContext moduleContext) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", true);
        succes(moduleContext, hashMap, true);
    }

    /**
     * Reports the map as a JSON object. With delete false the callback stays for more results.
     */
    public static void succes(UZModuleContext moduleContext, HashMap<String, Object> map, boolean delete) {
        moduleContext.success(new JSONObject(map), delete);
    }
}
