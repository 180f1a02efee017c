package com.fensatec.liboversea;

/**
 * A Facebook access token as the Facebook login channel caches it: token, user id and expiry (epoch ms).
 */
public class FNFbAccessToken {
    private final String accessToken;
    private final String userID;
    private final Long expires;

    public FNFbAccessToken(String accessToken, String userID, Long expires) {
        this.accessToken = accessToken;
        this.userID = userID;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserID() {
        return userID;
    }

    public Long getExpires() {
        return expires;
    }

    public boolean isNotExpired() {
        return expires != null && expires > System.currentTimeMillis();
    }
}
