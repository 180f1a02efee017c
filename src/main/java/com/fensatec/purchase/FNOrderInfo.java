/*
 * Keeps one order's fields as given, except the two amounts, which toHundredths turns from decimal
 * text into whole hundredths; toString lists every field for logs.
 */
package com.fensatec.purchase;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * One order as the game describes it. Amounts arrive as text (e.g. "4.99") and are kept as whole
 * hundredths (499).
 */
public class FNOrderInfo {
    public String Pid;
    public String StorePid;
    public String Scene;
    public int ZoneId;
    public String Title;
    public int Amount;
    public int AmountUsd;
    public String Params;
    /**
     * Not set by the constructor; it stays empty unless assigned afterwards.
     */
    public String Desc = "";

    public FNOrderInfo(String Pid, String StorePid, String Scene, int ZoneId, String Title, String Amount, String AmountUsd, String Params) {
        this.Pid = Pid;
        this.StorePid = StorePid;
        this.Scene = Scene;
        this.ZoneId = ZoneId;
        this.Title = Title;
        this.Amount = toHundredths(Amount);
        this.AmountUsd = toHundredths(AmountUsd);
        this.Params = Params;
    }

    /**
     * Null or empty text gives 0; otherwise the text is trimmed and shifted two places, and
     * intValue drops any fraction left, e.g. " 4.995" gives 499.5, then 499.
     */
    private static int toHundredths(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return 0;
        }
        return new BigDecimal(amount.trim()).movePointRight(2).intValue();
    }

    @Override
    public String toString() {
        return "FNOrderInfo{Pid=" + Pid + ", StorePid=" + StorePid + ", Scene=" + Scene + ", ZoneId=" + ZoneId
                + ", Title=" + Title + ", Amount=" + Amount + ", AmountUsd=" + AmountUsd + ", Params=" + Params
                + ", Desc=" + Desc + "}";
    }
}
