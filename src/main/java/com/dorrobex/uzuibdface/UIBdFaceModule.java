/*
 * Exposes the face screens to JS. Each open call sets the liveness options, pushes settings into
 * the SDK, stores the JS callback and starts the activity. jsmethod_configuration only updates
 * fields, which take effect on the next open.
 */
package com.dorrobex.uzuibdface;

import android.content.Intent;

import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;

public class UIBdFaceModule extends BaseModule {
    public UIBdFaceModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Runs all seven actions in fixed order and replies success at once. It leaves
     * livenessCallback unchanged, so screen events go to any context stored earlier, or are
     * dropped.
     */
    public void jsmethod_test(UZModuleContext moduleContext) {
        initLiveness();
        setFaceConfig();
        setConfig(false, 3);
        Intent intent = new Intent(context(), UZFaceLivenessActivity.class);
        startActivity(intent);
        MouleUtil.succes(moduleContext);
    }

    //点击活体检测的按钮
    public void jsmethod_openLivenessView(UZModuleContext moduleContext) {
        JSONArray actions = moduleContext.optJSONArray("actions");
        boolean isByOrder = moduleContext.optBoolean("isByOrder", true);
        int livenessRandomCount = moduleContext.optInt("numOfLiveness", 3);
        // Without an actions array, setConfig gets isRandom true and sends numOfLiveness (default
        // 3) instead of a list.
        isLivenessRandom = !isByOrder;
        setLiveness(actions);
        setFaceConfig();
        setConfig(actions == null, livenessRandomCount);
        // Stored before startActivity so the new screen's onCreate captures it.
        UZFaceLivenessActivity.livenessCallback = moduleContext;
        Intent intent = new Intent(context(), UZFaceLivenessActivity.class);
        startActivity(intent);
    }

    public void jsmethod_configuration(UZModuleContext moduleContext) {
        initConfig(moduleContext);
    }

    //人脸检测
    public void jsmethod_openDetectionView(UZModuleContext moduleContext) {
        UZFaceDetectActivity.detectCallback = moduleContext;
        setFaceConfig();
        // Reuses the liveness list and random flag that the last open call left.
        setConfig(false, 0);
        Intent intent = new Intent(context(), UZFaceDetectActivity.class);
        startActivity(intent);
    }

    public void jsmethod_closeLivenessView(UZModuleContext moduleContext) {
        UZFaceLivenessActivity.close();
    }

    public void jsmethod_closeDetectionView(UZModuleContext moduleContext) {
        UZFaceDetectActivity.close();
    }
}
