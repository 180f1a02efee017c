package com.fensatec;

import org.json.JSONObject;

/**
 * Answer of an FN server request: the reply's data on success, its code and message otherwise.
 */
public interface IFNHandler {
    void onSuccess(JSONObject data);

    void onFail(int code, String msg, JSONObject data);
}
