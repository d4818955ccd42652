package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

/**
 * Stand-in for the face SDK's liveness screen (the SDK needs a device and is not to be had here);
 * see FaceScreen.
 */
public class FaceLivenessActivity extends FaceScreen {
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageHashMap) {
        onCompletion(status, message, base64ImageHashMap);
    }
}
