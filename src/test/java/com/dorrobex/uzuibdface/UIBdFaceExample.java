/*
 * Runs one module through every JS method in turn and prints what each step leaves behind, so it
 * asserts nothing and is read by its output. A single Activity plays the page. The module is built
 * on it with the licence values under "UIBdFace", and each open call makes it start a screen,
 * which screen() pulls back out as an Intent to build that screen as the system would. Every call
 * gets its own UZModuleContext from js(), and results() prints what that context's callback
 * collected. The SDK manager is a singleton, so the configuration set early is what the later
 * opens and prints see.
 */
package com.dorrobex.uzuibdface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the engine's part, and the device's: loads the module for a page and calls each JS method,
 * feeding the SDK's screens the statuses and images that the camera would give. Run it with
 * `mvn test -Dtest=UIBdFaceExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UIBdFaceExample {
    /**
     * Robolectric records each Intent this page starts, and screen() and the last print read those
     * Intents back.
     */
    private Activity page;

    @Test
    public void run() throws Exception {
        System.out.println("== load");
        page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> feature = Map.of("licenseID_android", "demo-face-android", "licenseName_android", "idl-license.face-android");
        UIBdFaceModule module = new UIBdFaceModule(new UZWebView(page, Map.of("UIBdFace", feature)));
        FaceSDKManager sdk = FaceSDKManager.getInstance();
        // The module test expects these to be the two feature values given above.
        System.out.println("SDK licence ID: " + sdk.licenseID + ", file: " + sdk.licenseFileName);

        System.out.println("== configuration");
        // The keys parse unquoted because org.json reads names leniently. The timeout is in
        // seconds, so 30 shows up as a TIME_MODULE of 30000 ms, as the module test's 20 gives
        // 20000.
        module.jsmethod_configuration(js("{minFaceSize: 150, blurThreshold: 0.5, eulurAngle: {pitch: 15, yaw: 20, roll: 12}, timeout: 30, sound: false}"));

        System.out.println("== openLivenessView");
        // Codes 0, 1 and 4 give Eye, Mouth and HeadUp, and isByOrder false turns livenessRandom
        // on. Because actions are given, the module test expects numOfLiveness not to be pushed.
        UZModuleContext liveness = js("{actions: [0, 1, 4], isByOrder: false, numOfLiveness: 2}");
        module.jsmethod_openLivenessView(liveness);
        FaceConfig config = sdk.getFaceConfig();
        System.out.println("liveness list: " + config.livenessTypeList + ", random: " + config.livenessRandom
                + ", random count: " + config.livenessRandomCount);
        System.out.println("minFaceSize: " + config.minFaceSize + ", blur: " + config.blurnessValue
                + ", pitch/yaw/roll: " + config.headPitchValue + "/" + config.headYawValue + "/" + config.headRollValue
                + ", sound: " + config.sound + ", TIME_MODULE: " + FaceEnvironment.TIME_MODULE + " ms");
        UZFaceLivenessActivity livenessScreen = screen(UZFaceLivenessActivity.class);
        // Each non-OK status sends one status result and leaves the screen open, so the null image
        // map is never read.
        for (FaceStatusEnum status : new FaceStatusEnum[]{FaceStatusEnum.Liveness_Eye, FaceStatusEnum.Detect_PitchOutOfUpMaxRange, FaceStatusEnum.Detect_OccMouth}) {
            livenessScreen.onLivenessCompletion(status, status.name(), null);
        }
        // OK writes each image to a file and sends the paths, with Eye and Mouth going to their
        // own fields and bestImage0 into bestImagePaths, and then finishes the screen.
        livenessScreen.onLivenessCompletion(FaceStatusEnum.OK, "OK", images("Eye", "Mouth", "bestImage0"));
        results(liveness);
        System.out.println("liveness screen finished: " + livenessScreen.isFinishing());

        System.out.println("== openDetectionView");
        UZModuleContext detection = js("{}");
        module.jsmethod_openDetectionView(detection);
        UZFaceDetectActivity detectScreen = screen(UZFaceDetectActivity.class);
        // The blur keeps the screen open; the Error_Timeout after it sends code 36 and finishes
        // the screen.
        detectScreen.onDetectCompletion(FaceStatusEnum.Detect_ImageBlured, "blurred", null);
        detectScreen.onDetectCompletion(FaceStatusEnum.Error_Timeout, "timeout", null);
        results(detection);
        System.out.println("detection screen finished: " + detectScreen.isFinishing());

        System.out.println("== closeLivenessView, closeDetectionView");
        module.jsmethod_openLivenessView(js("{actions: [2]}"));
        livenessScreen = screen(UZFaceLivenessActivity.class);
        module.jsmethod_closeLivenessView(js("{}"));
        System.out.println("liveness screen finished: " + livenessScreen.isFinishing());
        module.jsmethod_openDetectionView(js("{}"));
        detectScreen = screen(UZFaceDetectActivity.class);
        module.jsmethod_closeDetectionView(js("{}"));
        System.out.println("detection screen finished: " + detectScreen.isFinishing());

        System.out.println("== test");
        UZModuleContext test = js("{}");
        module.jsmethod_test(test);
        results(test);
        // With no screen() call before it, this takes the Intent that the test method started, and
        // the list shows all seven actions.
        System.out.println("liveness list: " + sdk.getFaceConfig().livenessTypeList
                + ", screen started: " + shadowOf(page).getNextStartedActivity().getComponent().getShortClassName());
    }

    private static UZModuleContext js(String params) throws Exception {
        System.out.println("call with " + params);
        return new UZModuleContext(new JSONObject(params));
    }

    /** The screen that the module started, built from its Intent as the system would. */
    private <T extends Activity> T screen(Class<T> type) {
        // Robolectric returns the most recently started Intent and removes it, so call this once
        // right after each open.
        Intent intent = shadowOf(page).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Tiny JPEG markers under each key, as the camera's base64 images. */
    private static HashMap<String, String> images(String... keys) {
        HashMap<String, String> images = new HashMap<>();
        for (String key : keys) {
            images.put(key, Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, Base64.NO_WRAP));
        }
        return images;
    }

    private static void results(UZModuleContext context) {
        for (JSONObject ret : context.results) {
            System.out.println("callback got " + ret);
        }
    }
}
