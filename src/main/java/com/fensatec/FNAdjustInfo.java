package com.fensatec;

import com.fensatec.util.FNUtils;

/**
 * Adjust state shared by the SDK: the Adjust device id and the event tokens from the settings
 * (application meta-data). The tokens are read when this class is first used, which happens only
 * after the application has started (FNAdjust.init, the reports, or FNSdk's login calls), so the
 * settings are readable by then. A missing setting leaves its token null and that report unsent.
 */
public class FNAdjustInfo {
    public static String adjustId;

    public static String activeToken = FNUtils.getApplicationMetaData("FN_ADJUST_ACTIVE");
    public static String loginToken = FNUtils.getApplicationMetaData("FN_ADJUST_LOGIN");
    public static String registerToken = FNUtils.getApplicationMetaData("FN_ADJUST_REGISTER");
    public static String createRoleToken = FNUtils.getApplicationMetaData("FN_ADJUST_CREATE_ROLE");
    public static String gameTimeToken = FNUtils.getApplicationMetaData("FN_ADJUST_GAME_TIME");
    public static String payToken = FNUtils.getApplicationMetaData("FN_ADJUST_PAY");
}
