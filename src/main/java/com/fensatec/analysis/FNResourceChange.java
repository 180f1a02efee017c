package com.fensatec.analysis;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A change of one game resource (goods flow): the resource, the amount changed (negative when
 * spent), the amount left and the reason.
 */
public class FNResourceChange {
    private static final String Tag = "FNResourceChange";
    public String ResId;
    public String ResName;
    public int ChangeNum;
    public int RemainNum;
    public String Reason;

    public FNResourceChange(String resId, String resName, int changeNum, int remainNum, String reason) {
        this.ResId = resId;
        this.ResName = resName;
        this.ChangeNum = changeNum;
        this.RemainNum = remainNum;
        this.Reason = reason;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("res_id", ResId);
            json.put("res_name", ResName);
            json.put("change_num", ChangeNum);
            json.put("remain_num", RemainNum);
            json.put("reason", Reason);
        } catch (JSONException e) {
            Log.d(Tag, "toJson: " + e.getMessage());
        }
        return json;
    }
}
