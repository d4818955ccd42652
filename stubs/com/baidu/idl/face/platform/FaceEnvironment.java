package com.baidu.idl.face.platform;

/**
 * Stand-in for the face SDK's environment settings (the SDK needs a device and is not to be had
 * here): how long, in ms, a screen waits before it times out.
 */
public class FaceEnvironment {
    public static long TIME_MODULE = 10000;
}
