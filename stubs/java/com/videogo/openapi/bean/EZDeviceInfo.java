// Stand-in for the EZ video SDK's EZDeviceInfo bean: the app only declares a field of this type.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
}
