package com.baidu.idl.face.platform;

/**
 * Stand-in for the face SDK's liveness actions (the SDK needs a device and is not to be had here).
 * The screens key each action's captured image by its name.
 */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
