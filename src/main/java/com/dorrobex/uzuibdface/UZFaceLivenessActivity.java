/*
 * Runs the SDK's liveness screen for the module and relays its progress to whatever callback the
 * module stored before launch. Status changes become numeric status messages, and saved images are
 * reported once with status 0. onLivenessCompletion closes the screen after success or a timeout.
 * livenessActivity lets the module finish the most recent screen, while openedCallback keeps
 * onDestroy from clearing a callback stored for a newer screen.
 */
package com.dorrobex.uzuibdface;

import android.os.Bundle;

import com.dorrobex.uzuibdface.Utils.LogUtil;
import com.dorrobex.uzuibdface.Utils.MouleUtil;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Forwards SDK status changes and saved images to the JS callback held in livenessCallback.
 */
public class UZFaceLivenessActivity extends FaceLivenessActivity {
    /**
     * Most recently created instance, which close finishes; it is reset only by that same
     * instance's onDestroy.
     */
    public static UZFaceLivenessActivity livenessActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livenessActivity = this;
        // Captures the callback this screen was opened with, so onDestroy can tell whether the
        // module has replaced it since.
        openedCallback = livenessCallback;
    }

    public static void close() {
        // A no-op when no liveness screen is registered.
        if (livenessActivity != null){
            livenessActivity.finish();
        }
    }

    /**
     * Set by the module before launch and cleared in onDestroy of the instance it was opened
     * with. Events that arrive while it is null are dropped.
     */
    public static UZModuleContext livenessCallback = null;

    private UZModuleContext openedCallback;

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageHashMap) {
        super.onLivenessCompletion(status, message, base64ImageHashMap);
        // Success closes the screen only after the inherited mIsCompletion flag is set. Detect,
        // liveness and general timeouts close it too, and every other status keeps it open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            finish();
        }
    }

    @Override
    protected void onRefreshView(FaceStatusEnum status, String message) {
        super.onRefreshView(status, message);
        // The SDK view is refreshed by super either way; only the JS message is skipped here.
        if (livenessCallback == null) return;
        // Codes sent: action prompts Eye 20, Mouth 21, HeadLeft 22, HeadRight 23, HeadUp 24,
        // HeadDown 25, HeadLeftRight 26 and Liveness_OK 27. Pitch-range errors send 2, 1, 3 and 4
        // in case order, blur 9, occlusions 10-16 and Error_Timeout 36. OK, Liveness_Completion
        // and Detect_DataNotReady send nothing, and unlisted statuses fall to 6.
        switch (status) {
            case OK:
                LogUtil.logi("ok");
                break;
            case Liveness_OK:
                callBack(27);
                LogUtil.logi("liveness ok");
                break;
            case Liveness_Completion:
                LogUtil.logi("completion ok");
                break;
            case Detect_DataNotReady:
                LogUtil.logi("DataNotReady");
                break;
            case Liveness_Eye:
                callBack(20);
                LogUtil.logi("Liveness_Eye");
                break;
            case Liveness_Mouth:
                callBack(21);
                LogUtil.logi("Liveness_Mouth");
                break;
            case Liveness_HeadUp:
                callBack(24);
                LogUtil.logi("Liveness_HeadUp");
                break;
            case Liveness_HeadDown:
                callBack(25);
                LogUtil.logi("Liveness_HeadDown");
                break;
            case Liveness_HeadLeft:
                callBack(22);
                LogUtil.logi("Liveness_HeadLeft");
                break;
            case Liveness_HeadRight:
                callBack(23);
                LogUtil.logi("Liveness_HeadRight");
                break;
            case Liveness_HeadLeftRight:
                callBack(26);
                LogUtil.logi("Liveness_HeadLeftRight");
                break;
            case Detect_PitchOutOfUpMaxRange:
                callBack(2);
                LogUtil.logi("Detect_PitchOutOfUpMaxRange");
                break;
            case Detect_PitchOutOfDownMaxRange:
                callBack(1);
                LogUtil.logi("Detect_PitchOutOfDownMaxRange");
                break;
            case Detect_PitchOutOfLeftMaxRange:
                callBack(3);
                LogUtil.logi("Detect_PitchOutOfLeftMaxRange");
                break;
            case Detect_PitchOutOfRightMaxRange:
                callBack(4);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_ImageBlured:
                callBack(9);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccLeftEye:
                callBack(10);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccRightEye:
                callBack(11);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccNose:
                callBack(12);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccMouth:
                callBack(13);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccLeftContour:
                callBack(14);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccRightContour:
                callBack(15);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Detect_OccChin:
                callBack(16);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            case Error_Timeout:
                callBack(36);
                LogUtil.logi("Detect_PitchOutOfRightMaxRange");
                break;
            default:
                callBack(6);
                LogUtil.logi("default");
                break;
        }
    }

    @Override
    protected void compileSaveImg(Map<String, String> map) {
        super.compileSaveImg(map);
        if (livenessCallback == null) return;
        // Builds a single reply: action-named keys map to fields such as Mouth to liveMouthPath or
        // HeadLeft to yawLeftPath, and all remaining values fill bestImagePaths. So a map holding
        // Eye plus one other key gives liveEyePath, a one-element bestImagePaths and status 0.
        HashMap<String, Object> hashMap = new HashMap<>();
        JSONArray images = new JSONArray();
        for (String key : map.keySet()) {
            switch (key) {
                case "Eye":
                    hashMap.put("liveEyePath", map.get(key));
                    break;
                case "Mouth":
                    hashMap.put("liveMouthPath", map.get(key));
                    break;
                case "HeadLeft":
                    hashMap.put("yawLeftPath", map.get(key));
                    break;
                case "HeadRight":
                    hashMap.put("yawRightPath", map.get(key));
                    break;
                case "HeadLeftOrRight":
                    hashMap.put("yawLeftOrRightPath", map.get(key));
                    break;
                case "HeadUp":
                    hashMap.put("pitchUpPath", map.get(key));
                    break;
                case "HeadDown":
                    hashMap.put("pitchDownPath", map.get(key));
                    break;
                default:
                    images.put(map.get(key));
                    break;
            }
        }
        hashMap.put("bestImagePaths", images);
        hashMap.put("status", 0);
        MouleUtil.succes(livenessCallback, hashMap, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Wraps one status code for the current callback, for example {status: 36} on Error_Timeout.
     */
    private void callBack(int status) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        MouleUtil.succes(livenessCallback, hashMap, false);
    }

    @Override
    protected void onDestroy() {
        // Clearing the callback stops later events from reaching a page that has closed. A screen
        // reopened before this one is destroyed keeps its own callback.
        super.onDestroy();
        // Leaves the field alone if a newer screen has already registered itself there.
        if (livenessActivity == this) {
            livenessActivity = null;
        }
        if (livenessCallback == openedCallback) {
            livenessCallback = null;
        }
    }
}
