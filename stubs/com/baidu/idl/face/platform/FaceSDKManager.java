package com.baidu.idl.face.platform;

import android.content.Context;

/**
 * Stand-in for the face SDK's manager; the SDK needs a device's camera and face models and is not
 * to be had here. It records the licence ID and file name it is given and checks nothing, and it
 * keeps the FaceConfig that the screens would read.
 */
public class FaceSDKManager {
    private static FaceSDKManager instance;

    public String licenseID;
    public String licenseFileName;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public void initialize(Context context, String licenseID, String licenseFileName) {
        this.licenseID = licenseID;
        this.licenseFileName = licenseFileName;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
