/*
 * Stand-in for the AIHelp SDK's net.aihelp.config.UserConfig: the user a support session is for
 * (id, name, server and custom data as JSON text); toString gives them all as JSON.
 */
package net.aihelp.config;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String serverId;
    private final String customData;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        serverId = b.serverId;
        customData = b.customData;
    }

    /** The custom data as AIHelp shows it to agents: the JSON, indented; the text itself when not JSON. */
    public String getFormatCustomData() {
        if (customData == null) {
            return "";
        }
        try {
            return new JSONObject(customData).toString(2);
        } catch (JSONException e) {
            return customData;
        }
    }

    /** e.g. {"userId":"u9","userName":"Knight","serverId":"3","customData":"{\"level\":10}"} */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("userId", JSONObject.wrap(userId)).put("userName", JSONObject.wrap(userName))
                    .put("serverId", JSONObject.wrap(serverId)).put("customData", JSONObject.wrap(customData)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private String userId = "";
        private String userName = "";
        private String serverId = "";
        private String customData = "";

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
