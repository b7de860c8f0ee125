package com.prinorio.lb_common.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Base view model: mTipMessage is shown as a toast, mProgressMessage ("show"/"hide") drives the
 * loading dialog (see initViewModeData of the bases).
 */
public class BaseViewMode extends ViewModel {
    /**
     * LiveData hands its last value to each new observer, so a screen that starts observing late
     * still gets the latest tip.
     */
    private final MutableLiveData<String> mTipMessage = new MutableLiveData<>();
    private final MutableLiveData<String> mProgressMessage = new MutableLiveData<>();

    public MutableLiveData<String> getMTipMessage() {
        return mTipMessage;
    }

    public MutableLiveData<String> getMProgressMessage() {
        return mProgressMessage;
    }

    /**
     * 将ResponseBody转换为JSONObject; the body can be read only once.
     */
    public JSONObject toJsonObject(ResponseBody body) throws IOException, JSONException {
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(body.string());
    }

    /**
     * 判断请求结果是否成功; throws when "success" is missing.
     */
    public boolean isSuccess(JSONObject jsonObject) throws JSONException {
        // getBoolean also accepts the strings "true" and "false"; other values throw.
        return jsonObject.getBoolean("success");
    }

    public String getMessage(JSONObject jsonObject) throws JSONException {
        // Throws when "message" is missing.
        return jsonObject.getString("message");
    }
}
