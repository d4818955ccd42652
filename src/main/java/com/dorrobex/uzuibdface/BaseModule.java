/*
 * Holds the face SDK settings for a JS module and pushes them into the SDK in stages. The
 * constructor stores the license values from the app feature config and initializes the SDK once.
 * initConfig merges JS options into the public fields. setFaceConfig copies those fields onto the
 * SDK's FaceConfig, and setConfig adds the liveness list or random count and hands the config
 * back. setFaceConfig must run before setConfig, because config stays null until then.
 */
package com.dorrobex.uzuibdface;

import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseModule extends UZModule {
    /**
     * Liveness actions in the order they are asked for. It is rebuilt by initLiveness or
     * setLiveness, and setConfig gives it to the SDK only when isRandom is false.
     */
    public List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    /**
     * Forwarded by every setConfig call, independent of setConfig's isRandom argument.
     */
    public boolean isLivenessRandom = false;
    public int minFaceSize = 200;
    //裁剪人脸的尺寸
    public int cropFaceSizeWidth = 400;
    //遮挡的阈值默认是0.5
    public float occluThreshold = 0.5f;
    public int illumThreshold = 40;
    public float blurThreshold = 0.7f;
    //头部姿势的三个角度
    public int pitch = 10;
    public int yaw = 10;
    public int roll = 10;
    public boolean isCheckQuality = true;
    //超时
    public int timeout = 10;
    public float threshold = 0.6f;
    public int maxCropImageNum = 1;
    public boolean sound = true;

    /**
     * Null until setFaceConfig runs, and setConfig dereferences it.
     */
    FaceConfig config = null;

    public BaseModule(UZWebView webView) {
        super(webView);
        // initLib reads the license from Config, so initLicense has to store it first.
        initLicense();
        initLib();
    }

    private void initLicense() {
        String id = getFeatureValue("UIBdFace", "licenseID_android");
        String name = getFeatureValue("UIBdFace", "licenseName_android");
        // Both values must be non-empty; otherwise Config keeps the license values it already
        // holds.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)){
            Config.licenseID = id;
            Config.licenseFileName = name;
        }
    }

    /**
     * Each option falls back to the field's current value, so a key left out keeps what an earlier
     * call set, not the initial default. For example {timeout: 20} changes only timeout. Doubles
     * are narrowed to float.
     */
    void initConfig(UZModuleContext moduleContext) {
        minFaceSize = moduleContext.optInt("minFaceSize", minFaceSize);
        cropFaceSizeWidth = moduleContext.optInt("cropFaceSizeWidth", cropFaceSizeWidth);
        occluThreshold = (float) moduleContext.optDouble("occluThreshold", occluThreshold);
        illumThreshold = moduleContext.optInt("illumThreshold", illumThreshold);
        blurThreshold = (float) moduleContext.optDouble("blurThreshold", blurThreshold);
        // Angles are read only when an eulurAngle object is given; a pitch, yaw or roll missing
        // inside it keeps its old value.
        JSONObject angle = moduleContext.optJSONObject("eulurAngle");
        if (angle != null) {
            pitch = angle.optInt("pitch", pitch);
            yaw = angle.optInt("yaw", yaw);
            roll = angle.optInt("roll", roll);
        }
        isCheckQuality = moduleContext.optBoolean("isCheckQuality", isCheckQuality);
        timeout = moduleContext.optInt("timeout", timeout);
        threshold = (float) moduleContext.optDouble("threshold", threshold);
        maxCropImageNum = moduleContext.optInt("maxCropImageNum", maxCropImageNum);
        sound = moduleContext.optBoolean("sound", sound);
    }

    void setFaceConfig() {
        config = FaceSDKManager.getInstance().getFaceConfig();
        config.setBlurnessValue(blurThreshold);//模糊度
        config.setBrightnessValue(illumThreshold);//光照
        config.setCropFaceValue(cropFaceSizeWidth);//截取人脸大小
        config.setHeadPitchValue(pitch);//头部pitch
        config.setHeadRollValue(roll);//头部roll
        config.setHeadYawValue(yaw);//头部yaw
        config.setMinFaceSize(minFaceSize);//人脸大小
        config.setNotFaceValue(threshold);//阈值设置
        config.setOcclusionValue(occluThreshold);//遮挡
        config.setCheckFaceQuality(isCheckQuality);
        config.setFaceDecodeNumberOfThreads(2);
        config.setMaxCropImageNum(maxCropImageNum);
        config.setSound(sound);
        // Scales timeout by 1000 for TIME_MODULE, so the default 10 becomes 10000.
        FaceEnvironment.TIME_MODULE = timeout * 1000;
    }

    /**
     * isRandom chooses between sending the fixed action list and sending a random count, while the
     * random flag itself comes from isLivenessRandom. openLivenessView sets the two separately.
     * randomCount is ignored when isRandom is false.
     */
    void setConfig(boolean isRandom, final int randomCount) {
        if (!isRandom){
            config.setLivenessTypeList(livenessList);
        }
        config.setLivenessRandom(isLivenessRandom);
        if (isRandom){
            config.setLivenessRandomCount(randomCount);
        }
        // Writes the changed config back so the next SDK screen uses it.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    void initLiveness() {
        // Clearing first keeps repeated calls from duplicating actions.
        livenessList.clear();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        livenessList.add(LivenessTypeEnum.HeadRight);
        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
    }

    /**
     * Maps JS action codes to SDK actions in array order: 0 Eye, 1 Mouth, 2 HeadRight, 3 HeadLeft,
     * 4 HeadUp, 5 HeadDown, 6 HeadLeftOrRight. Codes outside 0-6 are skipped and duplicates are
     * kept. A null array leaves the list empty, and a non-numeric entry reads as 0 (Eye). For
     * example [1, 3] gives Mouth then HeadLeft.
     */
    void setLiveness(JSONArray actions) {
        livenessList.clear();
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                int tag = actions.optInt(i);
                switch (tag) {
                    case 0:
                        livenessList.add(LivenessTypeEnum.Eye);
                        break;
                    case 1:
                        livenessList.add(LivenessTypeEnum.Mouth);
                        break;
                    case 2:
                        livenessList.add(LivenessTypeEnum.HeadRight);
                        break;
                    case 3:
                        livenessList.add(LivenessTypeEnum.HeadLeft);
                        break;
                    case 4:
                        livenessList.add(LivenessTypeEnum.HeadUp);
                        break;
                    case 5:
                        livenessList.add(LivenessTypeEnum.HeadDown);
                        break;
                    case 6:
                        livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
                        break;
                }
            }
        }
    }

    void initLib() {
        FaceSDKManager.getInstance().initialize(context(), Config.licenseID, Config.licenseFileName);
    }
}
