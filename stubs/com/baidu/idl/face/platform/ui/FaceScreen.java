package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for what the face SDK's two camera screens share; the SDK needs a device and is not to
 * be had here, so the device's part comes in through each screen's public completion callback.
 * Every status refreshes the view; on OK the screen is complete, each base64 image is written to a
 * file, and the map of each image's key to its file's path goes to compileSaveImg.
 */
abstract class FaceScreen extends Activity {
    protected boolean mIsCompletion = false;

    protected void onRefreshView(FaceStatusEnum status, String message) {
    }

    protected void compileSaveImg(Map<String, String> map) {
    }

    void onCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageHashMap) {
        onRefreshView(status, message);
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
            Map<String, String> paths = new HashMap<>();
            for (Map.Entry<String, String> image : base64ImageHashMap.entrySet()) {
                File file = new File(getFilesDir(), image.getKey() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Base64.decode(image.getValue(), Base64.DEFAULT));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                paths.put(image.getKey(), file.getAbsolutePath());
            }
            compileSaveImg(paths);
        }
    }
}
