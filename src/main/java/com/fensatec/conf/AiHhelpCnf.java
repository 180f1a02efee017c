package com.fensatec.conf;

import com.fensatec.util.FNUtils;

import java.util.Locale;

/**
 * AIHelp settings from the application meta-data: FN_AIHELP_KEY, FN_AIHELP_APPID,
 * FN_AIHELP_DOMAIN, and one entrance id per FN_AIHELP_ + entrance name upper-cased
 * (e.g. getEntrance("pay") reads FN_AIHELP_PAY). Missing settings come back null.
 */
public class AiHhelpCnf {
    private static AiHhelpCnf smInstance;

    public static AiHhelpCnf getInstance() {
        if (smInstance == null) {
            synchronized (AiHhelpCnf.class) {
                if (smInstance == null) {
                    smInstance = new AiHhelpCnf();
                }
            }
        }
        return smInstance;
    }

    public String getKey() {
        return FNUtils.getApplicationMetaData("FN_AIHELP_KEY");
    }

    public String getAppid() {
        return FNUtils.getApplicationMetaData("FN_AIHELP_APPID");
    }

    public String getDomain() {
        return FNUtils.getApplicationMetaData("FN_AIHELP_DOMAIN");
    }

    public String getEntrance(String name) {
        return FNUtils.getApplicationMetaData("FN_AIHELP_" + name.toUpperCase(Locale.ROOT));
    }
}
