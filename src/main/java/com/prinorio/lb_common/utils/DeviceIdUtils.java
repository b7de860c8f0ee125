/*
 * Produces and caches device identifiers. getDeviceId walks a fallback chain: the OAID held by
 * LbCommon on Android Q and later, then LbCommon's CID, then an ID saved earlier in a hidden file,
 * and finally a new 16-character hex value. That value is cut from an MD5 of the IMEI or OAID, the
 * MAC address, or a random UUID, and is saved to the file so later calls reuse it. Separate
 * helpers fetch the OAID asynchronously through the Umeng or MSA SDKs and store it in Hawk or
 * LbCommon, screening values against LbCommon's error list. The file, hashing and hex helpers
 * serve that chain.
 */
package com.prinorio.lb_common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umzid.ZIDManager;
import com.prinorio.lb_common.LbCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 任何的权限申请，请手动申请后调用该类
 */
public class DeviceIdUtils {
    /**
     * Relative directory that holds the saved ID file, placed under external storage or under the
     * app's files dir, as getDevicesFile decides.
     */
    public static final String CACHE_DEVICES_DIR = "xianyu/cache/devices";
    /**
     * The leading dot hides the file from ordinary directory listings.
     */
    public static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * cacheMsaOaid sets this back to false once its request ends, whether it succeeds, falls back,
     * runs below Q or throws.
     */
    public static boolean isRequestOaid = false;

    /**
     * Each byte becomes two hex digits. A negative byte is shifted into 0..255 by adding 256, and
     * values below 16 get a leading zero, so -1 gives 255 and then "ff", and 10 gives "0a". The
     * output is always twice as long as the input.
     */
    public static String bytesToHex(byte[] bytes, boolean isUpperCase) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if (isUpperCase) {
            return md5str.toString().toUpperCase();
        }
        return md5str.toString().toLowerCase();
    }

    /**
     * Uses only the Umeng path; the MSA path in cacheMsaOaid is separate.
     */
    public static void cacheOaid() {
        cacheUmOaid();
    }

    /**
     * On Android Q and later asks MSA for the OAID and stores it in Hawk under "le_sdk_oaid". If
     * the value is in LbCommon's error list, the CID is stored instead.
     */
    public static void cacheMsaOaid() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new MSAOAIDUtil(new MSAOAIDUtil.OAIDListener() {
                    @Override
                    public void oaidGetFail(int code, String msg) {
                        LbCommon.INSTANCE.showLog("msa error code = " + code + "  msg = " + msg);

                        // After an MSA failure, waits one second and then asks Umeng, using the
                        // same error-list swap. new Handler() binds to the Looper of the thread
                        // running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UMConfigure.getOaid(LbCommon.INSTANCE.getContext(), deviceId -> {
                                    Hawk.put("le_sdk_oaid",
                                            LbCommon.INSTANCE.getHwOaidErrorList().contains(deviceId) ? LbCommon.INSTANCE.getCid() : deviceId);
                                    isRequestOaid = false;
                                });
                            }
                        }, 1000);
                    }

                    @Override
                    public void oaidGetSuccess(String oaid) {
                        Hawk.put("le_sdk_oaid",
                                LbCommon.INSTANCE.getHwOaidErrorList().contains(oaid) ? LbCommon.INSTANCE.getCid() : oaid);
                        isRequestOaid = false;
                    }
                }).getDeviceIds(LbCommon.INSTANCE.getContext());
            } else {
                // Below Q there is no OAID to fetch, so the request flag is cleared at once.
                isRequestOaid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRequestOaid = false;
        }
    }

    /**
     * Returns before the value arrives. The callback logs the Umeng OAID and passes it to
     * setUmOaid unless it is in the error list, in which case nothing is stored.
     */
    public static void cacheUmOaid() {
        try {
            UMConfigure.getOaid(LbCommon.INSTANCE.getContext(), deviceId -> {
                Log.e("lb_common_log", "um oaid => " + deviceId);

                if (!LbCommon.INSTANCE.getHwOaidErrorList().contains(deviceId)) {
                    LbCommon.INSTANCE.setUmOaid(deviceId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Process-wide cache; an empty or null value makes getAndroidId query again.
     */
    public static String androidId = "";

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Returns the first non-empty ID in this order: OAID (Q and later only), CID, the saved file,
     * then a newly derived value.
     */
    public static String getDeviceId(Context context) {
        // 优先使用安卓Q的OAID，如果获取失败，依次向后扫描寻找
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String oaid = getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
        }

        // 其次使用CID作为设备id
        String CID = LbCommon.INSTANCE.getCid();
        if (!TextUtils.isEmpty(CID)) {
            return CID;
        }
        // readDeviceID returns null when the file can't be read, and that falls through to
        // derivation.
        String deviceId = readDeviceID(context);
        StringBuffer sb = new StringBuffer();
        if (deviceId != null && !"".equals(deviceId)) {
            return deviceId;
        } else {
            try {
                // Below Q this is the telephony device ID; on Q and later it is the OAID again.
                // Each source has its own try block, so one failing still keeps the other.
                sb.append(getIMIEStatus(context));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                sb.append(getLocalMac(context).replace(":", ""));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // When neither source gave any characters, a random UUID without dashes is hashed. The
            // result is unique but can't be reproduced, and saving it below is what keeps it
            // stable.
            if (sb.length() <= 0) {
                sb.append(UUID.randomUUID().toString().replace("-", ""));
            }
            // Keeps characters 8 to 23 of the 32 lowercase hex digits, giving a 16-character ID.
            deviceId = getMD5(sb.toString(), false);
            deviceId = deviceId.substring(8, 24);
        }

        // sb is non-empty only on the derivation path, so only newly derived IDs are written to
        // the file.
        if (sb.length() > 0) {
            saveDeviceID(deviceId, context);
        }
        return deviceId;
    }

    /**
     * Any exception from LbCommon becomes an empty string, so callers move on to the next source.
     */
    public static String getOaid() {
        try {
            return LbCommon.INSTANCE.getKOaid();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prefixes "umid" to the "hn" field of the JSON object returned by ZIDManager's a call when
     * that field exists, or else to getZID's result. Returns "" on any exception.
     */
    public static String getUmId(Context context) {
        try {
            JSONObject joDeviceInfo = ZIDManager.getInstance().a(context, new JSONObject());
            if (joDeviceInfo.has("hn")) {
                String hn = joDeviceInfo.getString("hn");
                return "umid" + hn;
            } else {
                return "umid" + ZIDManager.getInstance().getZID(context);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the external-storage root when it is mounted and the app's private files dir otherwise,
     * creating the directory tree if missing. readDeviceID and saveDeviceID both get their path
     * from here.
     */
    public static File getDevicesFile(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_DEVICES_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            file = new File(cacheDir, DEVICES_FILE_NAME);
        } else {
            File cacheDir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            file = new File(cacheDir, DEVICES_FILE_NAME);
        }
        return file;
    }

    /**
     * Reads the whole file as UTF-8, one char at a time, and returns it untrimmed. A missing or
     * unreadable file gives null and an empty file gives ""; either makes getDeviceId derive a new
     * ID.
     */
    public static String readDeviceID(Context context) {
        //打开文件输入流
        File file = getDevicesFile(context);
        StringBuffer content = new StringBuffer();
        try {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            int i = bufferedReader.read();
            while (i > -1) {
                content.append((char) i);
                i = bufferedReader.read();
            }
            bufferedReader.close();
            return content.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Overwrites the file with the ID in UTF-8. IO errors are only printed, so the caller can't
     * tell whether the write worked.
     */
    public static void saveDeviceID(String content, Context context) {
        File file = getDevicesFile(context);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            OutputStreamWriter output = new OutputStreamWriter(outStream, "UTF-8");
            output.write(content);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the OAID on Q and later, and the telephony device ID below Q; an exception below Q
     * leaves "".
     */
    @SuppressLint("MissingPermission")
    public static String getIMIEStatus(Context context) {
        String deviceId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = getOaid();
        } else {
            try {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * Tries eth1 first and then wlan0, returning "" if neither exists. Otherwise each hardware
     * byte becomes two upper-case hex digits followed by a colon, so bytes 0x0A and 0xFF give
     * "0A:FF:" before trimming.
     */
    public static String getLocalMac(Context context) {
        StringBuffer sb = new StringBuffer();
        // 获取本机mac地址
        try {
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return "";
            }

            byte[] addr = iF.getHardwareAddress(); //获取mac地址数组

            for (byte b : addr) {
                sb.append(String.format("%02X:", b));
            }
            // Removes the trailing colon; this is skipped when the address was empty.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the string's bytes in the platform default charset and hex-encodes the 16-byte digest
     * as 32 characters. Returns "" if hashing throws.
     */
    public static String getMD5(String source, boolean isUpperCase) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bs = messageDigest.digest(source.getBytes());

            result = bytesToHex(bs, isUpperCase);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
