/*
 * Parses an action descriptor: a key string plus nested arguments handed on to ActionArgs.parse.
 */
package com.priraro.ssp.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInfo implements Serializable {

    private String actionKey;
    private ActionArgs actionArgs;

    public static ActionInfo parse(String jsonString) {
        ActionInfo actionInfo = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            actionInfo = new ActionInfo();
            actionInfo.actionKey = json.optString("actionKey");
            // optString gives a nested object as its JSON text, which ActionArgs.parse reads
            // again; a missing key gives an empty string, so actionArgs becomes null.
            actionInfo.actionArgs = ActionArgs.parse(json.optString("actionArgs"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionInfo;
    }

    public ActionArgs getActionArgs() {
        return actionArgs;
    }

    public String getActionKey() {
        return actionKey;
    }
}
