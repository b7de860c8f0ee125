// Plain stand-in for the Umeng common SDK's com.umeng.commonsdk.listener.OnGetOaidListener.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
