package com.fensatec.callback.data;

/**
 * An error the game reports (FNSdk.reportError), handed to every provider.
 */
public class FNErrorData {
    public int Code;
    public String Msg;

    public FNErrorData(int code, String msg) {
        this.Code = code;
        this.Msg = msg;
    }
}
