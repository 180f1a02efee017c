package com.fensatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fensatec.FNTestBase;
import com.fensatec.util.Jsonutil.JsonMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the shared utilities that the SDK's jobs rest on.
 */
public class UtilRulesTest extends FNTestBase {

    @Test
    public void settingsComeBackAsTextAndAbsentAsNull() {
        // FN_APP_ID is the number 1001 in the manifest: the Bundle holds an Integer.
        assertEquals("1001", FNUtils.getApplicationMetaData("FN_APP_ID"));
        assertEquals("1001", FNUtils.getAuthorizationParam().get("appid"));
        assertEquals("false", FNUtils.getApplicationMetaData("FN_MAX_DEBUG"));
        assertNull(FNUtils.getApplicationMetaData("FN_NO_SUCH_KEY"));
    }

    @Test
    public void jsonMapReadsNestedRepliesAndNeverTakesAMissingRetForSuccess() {
        JsonMap reply = JsonMap.parse("{\"ret\":\"0\",\"data\":{\"fntype14\":\"http://127.0.0.1/p\",\"n\":{\"k\":7}}}");
        assertEquals(0, reply.getInt("ret"));
        assertEquals("http://127.0.0.1/p", reply.getJsonMap("data").getString("fntype14"));
        assertEquals(7, reply.getJsonMap("data").getJsonMap("n").getInt("k"));
        assertEquals("", reply.getJsonMap("none").getString("fntype14"));
        // No reply, a broken one, or one without ret: never 0 (success).
        assertEquals(-1, JsonMap.parse(null).getInt("ret"));
        assertEquals(-1, JsonMap.parse("<html>").getInt("ret"));
        assertEquals(-1, JsonMap.parse("{\"msg\":\"x\"}").getInt("ret"));
    }

    @Test
    public void langCarriesTheScriptThePayViewTitleChecks() {
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals("zh-Hant-TW", FNUtils.getLang());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals("zh-Hans-CN", FNUtils.getLang());
        RuntimeEnvironment.setQualifiers("ko-rKR");
        assertEquals("ko-Kore-KR", FNUtils.getLang());
    }
}
