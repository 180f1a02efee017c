/*
 * Stand-in for the AIHelp SDK's net.aihelp.config.UserConfig: the user a support session is for
 * (id, name, server and custom data as JSON text).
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

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCustomData() {
        return customData;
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

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", userName=" + userName + ", serverId=" + serverId
                + ", customData=" + customData + "}";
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
