/*
 * Parses a command message into a command name, a parameter object and a callback command type.
 */
package com.priraro.ssp.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeCommand {
    private String ncmd; //命令名称
    private JSONObject nparams; //参数列表
    private String callbackWcmd;//回调命令类型

    /**
     * Returns null for null, empty or non-object text. Missing string keys become empty strings;
     * nparams is null when the key is absent or not a JSON object, so callers must null-check it
     * before reading parameters.
     */
    public static NativeCommand parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;
        NativeCommand nativeCommand = null;

        try {
            JSONObject json = new JSONObject(jsonString);
            nativeCommand = new NativeCommand();
            nativeCommand.setNcmd(json.optString("ncmd"));
            nativeCommand.setNparams(json.optJSONObject("nparams"));
            nativeCommand.setCallbackWcmd(json.optString("callbackWcmd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nativeCommand;
    }

    public String getCallbackWcmd() {
        return callbackWcmd;
    }

    public void setCallbackWcmd(String callbackWcmd) {
        this.callbackWcmd = callbackWcmd;
    }

    public void setNparams(JSONObject nparams) {
        this.nparams = nparams;
    }

    public String getNcmd() {
        return ncmd;
    }

    public void setNcmd(String ncmd) {
        this.ncmd = ncmd;
    }

    public JSONObject getNparams() {
        return nparams;
    }
}
