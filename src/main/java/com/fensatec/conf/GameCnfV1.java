/*
 * Lazily created singleton that reads the home URL and the Facebook group and fan page ids from
 * the application meta-data.
 */
package com.fensatec.conf;

import com.fensatec.util.FNUtils;

/**
 * The game's site and Facebook settings, read from the application meta-data.
 */
public class GameCnfV1 {
    private static GameCnfV1 smInstance;

    public static synchronized GameCnfV1 getInstance() {
        if (null == smInstance) {
            smInstance = new GameCnfV1();
        }
        return smInstance;
    }

    /**
     * Each getter reads the meta-data anew on every call; the instance caches nothing.
     */
    public String getHomeUrl() {
        return FNUtils.getApplicationMetaData("FN_HOME_URL");
    }

    public String getGroupId() {
        return FNUtils.getApplicationMetaData("FN_FB_GROUP_ID");
    }

    public String getFanPageId() {
        return FNUtils.getApplicationMetaData("FN_FB_FANPAGE_ID");
    }
}
