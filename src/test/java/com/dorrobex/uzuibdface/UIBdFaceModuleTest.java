/*
 * Checks the module end to end on a Robolectric page. Each test builds a module and calls its JS
 * methods with fresh contexts, takes the screen each open started, drives that screen's completion
 * callback, then asserts on the callback's results, the SDK's FaceConfig and the image files
 * written. Several pieces of state outlive a test: Config's static licence fields, the
 * FaceSDKManager singleton, and the static screen and callback fields of both screen classes.
 * setUp saves or resets them and tearDown restores or clears them, so no test sees another's
 * config, screen or callback.
 */
package com.dorrobex.uzuibdface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.baidu.idl.face.platform.FaceStatusEnum.*;
import static com.baidu.idl.face.platform.LivenessTypeEnum.*;

@RunWith(RobolectricTestRunner.class)
public class UIBdFaceModuleTest {
    /**
     * These are the bytes each screen writes back after decoding BASE64, and assertImage compares
     * every written file against them to prove the round trip from base64 to file.
     */
    private static final byte[] IMAGE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
    private static final String BASE64 = Base64.encodeToString(IMAGE, Base64.NO_WRAP);

    private Activity page;
    private String licenseID;
    private String licenseFileName;

    @Before
    public void setUp() {
        // Saved so that tearDown puts Config's static licence fields back as they were, whatever a
        // test's module did to them.
        licenseID = Config.licenseID;
        licenseFileName = Config.licenseFileName;
        // The manager is a process-wide singleton, so a fresh FaceConfig keeps one test's list,
        // count and thresholds from reaching the next.
        FaceSDKManager.getInstance().setFaceConfig(new FaceConfig());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Config.licenseID = licenseID;
        Config.licenseFileName = licenseFileName;
        // Cleared so that each test starts with no screen and no callback;
        // statusesMapToCodesAndOnlyTimeoutsClose sets these fields by hand.
        UZFaceLivenessActivity.livenessActivity = null;
        UZFaceLivenessActivity.livenessCallback = null;
        UZFaceDetectActivity.detectActivity = null;
        UZFaceDetectActivity.detectCallback = null;
    }

    private UIBdFaceModule module(Map<String, String> feature) {
        // The feature map sits under "UIBdFace", where loadHandsTheConfiguredLicenceToTheSdk shows
        // the module finds its licence values. module() gives an empty map, so no licence value is
        // found.
        return new UIBdFaceModule(new UZWebView(page, Map.of("UIBdFace", feature)));
    }

    private UIBdFaceModule module() {
        return module(Map.of());
    }

    private static UZModuleContext call(String params) throws Exception {
        return new UZModuleContext(new JSONObject(params));
    }

    private static FaceConfig faceConfig() {
        return FaceSDKManager.getInstance().getFaceConfig();
    }

    /** The screen built from the Intent that the module last started. */
    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Robolectric returns the most recently started Intent and removes it, so after two opens
        // the second screen comes out first.
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Fails the test if the last thing started was a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the Intent so the screen gets the module's extras. setup() runs it through to
        // resumed, and the controller is returned so that a test can destroy it later.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Routes a status to whichever completion method the screen has, using the status name as the
     * message. Any other Activity type fails the cast.
     */
    private static void complete(Activity screen, FaceStatusEnum status, HashMap<String, String> images) {
        if (screen instanceof UZFaceLivenessActivity) {
            ((UZFaceLivenessActivity) screen).onLivenessCompletion(status, status.name(), images);
        } else {
            ((UZFaceDetectActivity) screen).onDetectCompletion(status, status.name(), images);
        }
    }

    private static HashMap<String, String> images(String... keys) {
        HashMap<String, String> images = new HashMap<>();
        for (String key : keys) {
            images.put(key, BASE64);
        }
        return images;
    }

    private static void assertImage(String path) throws Exception {
        // Reads the whole file at the path a result gave and checks that it holds exactly IMAGE.
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(path).toPath()));
    }

    // The licence from the app's config reaches the SDK.
    @Test
    public void loadHandsTheConfiguredLicenceToTheSdk() {
        // With both licence values present, the manager is expected to receive them unchanged.
        module(Map.of("licenseID_android", "id-1", "licenseName_android", "idl-license.face-android"));
        assertEquals("id-1", FaceSDKManager.getInstance().licenseID);
        assertEquals("idl-license.face-android", FaceSDKManager.getInstance().licenseFileName);
    }

    @Test
    public void loadWithOneLicenceValueMissingKeepsConfigDefaults() {
        // With only the ID given, the manager is expected to end up with Config's saved defaults
        // for both values, not with id-1.
        module(Map.of("licenseID_android", "id-1"));
        assertEquals(licenseID, FaceSDKManager.getInstance().licenseID);
        assertEquals(licenseFileName, FaceSDKManager.getInstance().licenseFileName);
    }

    // initConfig: keys left out keep earlier values, eulurAngle is read.
    @Test
    public void configurationReachesTheSdkOnTheNextOpen() throws Exception {
        UIBdFaceModule module = module();
        // The two calls merge. The first sets minFaceSize 120, occlusion 0.3, pitch 5 and a 20 s
        // timeout, the second adds sound and maxCropImageNum, and nothing from the first is lost.
        module.jsmethod_configuration(call("{minFaceSize: 120, occluThreshold: 0.3, eulurAngle: {pitch: 5}, timeout: 20}"));
        module.jsmethod_configuration(call("{sound: false, maxCropImageNum: 3}"));
        // The assertions read the config after an open, since the premise is that the values reach
        // the SDK then.
        module.jsmethod_openDetectionView(call("{}"));
        FaceConfig config = faceConfig();
        assertEquals(120, config.minFaceSize);
        assertEquals(0.3f, config.occlusionValue, 0f);
        assertEquals(5, config.headPitchValue);
        // The fresh FaceConfig holds 0 for yaw and crop size, which were never given, so 10 and
        // 400 come from the module. The 20 s timeout appears as a TIME_MODULE of 20000 ms.
        assertEquals(10, config.headYawValue);
        assertEquals(400, config.cropFaceValue);
        assertFalse(config.sound);
        assertEquals(3, config.maxCropImageNum);
        assertEquals(20000, FaceEnvironment.TIME_MODULE);
    }

    @Test
    public void livenessViewReportsStatusesThenImagesAndCloses() throws Exception {
        // Codes 0 and 1 give Eye and Mouth, and isByOrder false turns livenessRandom on.
        UZModuleContext js = call("{actions: [0, 1], isByOrder: false}");
        module().jsmethod_openLivenessView(js);
        assertEquals(List.of(Eye, Mouth), faceConfig().livenessTypeList);
        assertTrue(faceConfig().livenessRandom);
        UZFaceLivenessActivity screen = started(UZFaceLivenessActivity.class).get();

        // Liveness_Eye sends one result with code 20 and keeps the callback for the OK that
        // follows.
        screen.onLivenessCompletion(Liveness_Eye, "", null);
        // Status 0 marks success. HeadLeftOrRight's image goes to yawLeftOrRightPath and
        // bestImage0 goes into the bestImagePaths array.
        screen.onLivenessCompletion(OK, "", images("Eye", "Mouth", "HeadLeftOrRight", "bestImage0"));

        assertEquals(20, js.results.get(0).getInt("status"));
        JSONObject ret = js.results.get(1);
        assertEquals(0, ret.getInt("status"));
        assertImage(ret.getString("liveEyePath"));
        assertTrue(ret.getString("liveEyePath").endsWith("Eye.jpg"));
        assertImage(ret.getString("liveMouthPath"));
        assertTrue(ret.getString("yawLeftOrRightPath").endsWith("HeadLeftOrRight.jpg"));
        assertImage(ret.getJSONArray("bestImagePaths").getString(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detectionViewReportsStatusesThenImagesAndCloses() throws Exception {
        UZModuleContext js = call("{}");
        module().jsmethod_openDetectionView(js);
        UZFaceDetectActivity screen = started(UZFaceDetectActivity.class).get();

        // Detect_OccChin is reported as code 16.
        screen.onDetectCompletion(Detect_OccChin, "", null);
        // The detection screen maps the same image keys as the liveness one, Eye included. Only
        // bestImage0 lands in the array, so its length is 1.
        screen.onDetectCompletion(OK, "", images("Eye", "HeadUp", "HeadLeftOrRight", "bestImage0"));

        assertEquals(16, js.results.get(0).getInt("status"));
        JSONObject ret = js.results.get(1);
        assertImage(ret.getString("pitchUpPath"));
        assertTrue(ret.getString("liveEyePath").endsWith("Eye.jpg"));
        assertTrue(ret.getString("yawLeftOrRightPath").endsWith("HeadLeftOrRight.jpg"));
        assertEquals(1, ret.getJSONArray("bestImagePaths").length());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeMethodsFinishTheOpenScreens() throws Exception {
        UIBdFaceModule module = module();
        // Each open is followed at once by started(), so each screen is paired with its own
        // Intent.
        module.jsmethod_openLivenessView(call("{}"));
        UZFaceLivenessActivity liveness = started(UZFaceLivenessActivity.class).get();
        module.jsmethod_openDetectionView(call("{}"));
        UZFaceDetectActivity detect = started(UZFaceDetectActivity.class).get();

        module.jsmethod_closeLivenessView(call("{}"));
        module.jsmethod_closeDetectionView(call("{}"));

        assertTrue(liveness.isFinishing());
        assertTrue(detect.isFinishing());
    }

    @Test
    public void testPushesAllActionsOpensLivenessAndSucceedsAtOnce() throws Exception {
        UZModuleContext js = call("{}");
        // With no params, the test method lists all seven actions in enum order, starts the
        // liveness screen and answers once with status true straight away, without waiting for any
        // screen event.
        module().jsmethod_test(js);
        assertEquals(List.of(Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight),
                faceConfig().livenessTypeList);
        started(UZFaceLivenessActivity.class);
        assertEquals(1, js.results.size());
        assertTrue(js.results.get(0).getBoolean("status"));
    }

    // setLiveness: codes 0 to 6 in order, an unknown code skipped, a non-numeric entry read as 0.
    @Test
    public void actionCodesMapToLivenessTypes() throws Exception {
        // Nine entries give eight types. 9 matches no code and is dropped, and 'x', not being a
        // number, reads as 0, which is Eye.
        module().jsmethod_openLivenessView(call("{actions: [6, 5, 4, 3, 2, 1, 0, 9, 'x']}"));
        assertEquals(List.of(HeadLeftOrRight, HeadDown, HeadUp, HeadLeft, HeadRight, Mouth, Eye, Eye),
                faceConfig().livenessTypeList);
        // No isByOrder was given, and the order stays fixed.
        assertFalse(faceConfig().livenessRandom);
    }

    // setConfig: with actions the list is pushed and the count is not; without, the count is
    // pushed and the list already in the config stays.
    @Test
    public void actionsOrRandomCountIsPushed() throws Exception {
        UIBdFaceModule module = module();
        // Actions are given, so the list [Mouth] is pushed and the count of 2 is not, leaving the
        // fresh config's 0.
        module.jsmethod_openLivenessView(call("{actions: [1], numOfLiveness: 2}"));
        assertEquals(0, faceConfig().livenessRandomCount);
        // No actions are given, so the count of 2 is pushed and the list from the first call
        // stays.
        module.jsmethod_openLivenessView(call("{numOfLiveness: 2}"));
        assertEquals(2, faceConfig().livenessRandomCount);
        assertEquals(List.of(Mouth), faceConfig().livenessTypeList);
    }

    // onRefreshView's code groups, the statuses that send nothing, and the completion rule:
    // timeouts finish the screen, other failures leave it open.
    @Test
    public void statusesMapToCodesAndOnlyTimeoutsClose() throws Exception {
        // Each row pairs a status with the code its callback should get, or with null where no
        // result is sent at all. Error_Timeout gives 36, while the detection and liveness timeouts
        // both give 6.
        Object[][] cases = {
                {Liveness_OK, 27}, {Liveness_HeadLeftRight, 26}, {Detect_PitchOutOfLeftMaxRange, 3},
                {Detect_ImageBlured, 9}, {Detect_OccNose, 12}, {Liveness_Completion, null},
                {Detect_DataNotReady, null}, {Error_Timeout, 36}, {Error_DetectTimeout, 6},
                {Error_LivenessTimeout, 6},
        };
        for (Class<? extends Activity> type : List.of(UZFaceLivenessActivity.class, UZFaceDetectActivity.class)) {
            for (Object[] c : cases) {
                UZModuleContext js = call("{}");
                // No open call runs here, so both static callbacks point at this case's context
                // and the screen is built without an Intent.
                UZFaceLivenessActivity.livenessCallback = js;
                UZFaceDetectActivity.detectCallback = js;
                Activity screen = Robolectric.buildActivity(type).setup().get();
                FaceStatusEnum status = (FaceStatusEnum) c[0];
                complete(screen, status, null);
                String where = type.getSimpleName() + " " + status;
                // A coded status sends one result and a null one sends none.
                assertEquals(where, c[1] == null ? 0 : 1, js.results.size());
                if (c[1] != null) {
                    assertEquals(where, c[1], js.results.get(0).getInt("status"));
                }
                // On both screen types, a status finishes the screen exactly when its name starts
                // with Error_.
                assertEquals(where, status.name().startsWith("Error_"), screen.isFinishing());
            }
        }
    }

    // compileSaveImg: each action key to its field, other keys into bestImagePaths.
    @Test
    public void imageKeysMapToPathFields() throws Exception {
        UZModuleContext js = call("{}");
        module().jsmethod_openLivenessView(js);
        UZFaceLivenessActivity screen = started(UZFaceLivenessActivity.class).get();
        // Every action key maps to its own path field, and every other key, here bestImage0 and
        // bestImage1, goes into bestImagePaths.
        screen.onLivenessCompletion(OK, "", images("Mouth", "HeadLeft", "HeadRight", "HeadUp", "HeadDown",
                "bestImage0", "bestImage1"));
        JSONObject ret = js.results.get(0);
        assertTrue(ret.getString("liveMouthPath").endsWith("Mouth.jpg"));
        assertTrue(ret.getString("yawLeftPath").endsWith("HeadLeft.jpg"));
        assertTrue(ret.getString("yawRightPath").endsWith("HeadRight.jpg"));
        assertTrue(ret.getString("pitchUpPath").endsWith("HeadUp.jpg"));
        assertTrue(ret.getString("pitchDownPath").endsWith("HeadDown.jpg"));
        JSONArray best = ret.getJSONArray("bestImagePaths");
        assertEquals(2, best.length());
        // Only the file's content is checked, not which key's image sits at index 1.
        assertImage(best.getString(1));
    }

    // A callback cleared by onDestroy drops later events.
    @Test
    public void destroyedScreenSendsNothingMore() throws Exception {
        UIBdFaceModule module = module();
        UZModuleContext liveness = call("{}");
        module.jsmethod_openLivenessView(liveness);
        ActivityController<UZFaceLivenessActivity> livenessScreen = started(UZFaceLivenessActivity.class);
        UZModuleContext detect = call("{}");
        module.jsmethod_openDetectionView(detect);
        ActivityController<UZFaceDetectActivity> detectScreen = started(UZFaceDetectActivity.class);

        // Running the full lifecycle to onDestroy clears each screen's callback, so the
        // Liveness_Eye and the OK sent afterwards are both dropped.
        livenessScreen.pause().stop().destroy();
        detectScreen.pause().stop().destroy();
        complete(livenessScreen.get(), Liveness_Eye, null);
        complete(detectScreen.get(), OK, images("Eye"));

        assertTrue(liveness.results.isEmpty());
        assertTrue(detect.results.isEmpty());
    }

    // A screen closed and reopened: the old one's late onDestroy leaves the new callback alone.
    @Test
    public void reopenedScreenKeepsItsCallback() throws Exception {
        UIBdFaceModule module = module();
        module.jsmethod_openLivenessView(call("{}"));
        ActivityController<UZFaceLivenessActivity> oldLiveness = started(UZFaceLivenessActivity.class);
        module.jsmethod_openDetectionView(call("{}"));
        ActivityController<UZFaceDetectActivity> oldDetect = started(UZFaceDetectActivity.class);
        // The old screens are closed, but their onDestroy is held back until after the reopen, as
        // a late destroy would be.
        module.jsmethod_closeLivenessView(call("{}"));
        module.jsmethod_closeDetectionView(call("{}"));

        UZModuleContext liveness = call("{}");
        module.jsmethod_openLivenessView(liveness);
        UZModuleContext detect = call("{}");
        module.jsmethod_openDetectionView(detect);
        // The test expects these late destroys to leave the new screens' callbacks in place.
        oldLiveness.pause().stop().destroy();
        oldDetect.pause().stop().destroy();
        // Detection was opened last, so its Intent is taken first. Each new screen reports to its
        // own context, giving 16 and 20.
        complete(started(UZFaceDetectActivity.class).get(), Detect_OccChin, null);
        complete(started(UZFaceLivenessActivity.class).get(), Liveness_Eye, null);

        assertEquals(20, liveness.results.get(0).getInt("status"));
        assertEquals(16, detect.results.get(0).getInt("status"));
    }
}
