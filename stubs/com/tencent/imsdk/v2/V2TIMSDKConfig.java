// Plain stand-in for the Tencent IM SDK's com.tencent.imsdk.v2.V2TIMSDKConfig (the served imsdk needs its device-only native library).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
