// Stand-in for the EZ video SDK's EZCameraInfo bean: the app only declares a field of this type.
package com.videogo.openapi.bean;

public class EZCameraInfo {
}
