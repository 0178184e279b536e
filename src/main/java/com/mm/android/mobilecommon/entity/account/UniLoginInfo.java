/*
 * Holds the result of a unified login: username, token and session id, each starting as "" rather
 * than null. toString prints all three quoted, for example UniLoginInfo{username='a', token='b',
 * sessionId='c'}.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class UniLoginInfo extends BaseEntity {
    private String username = "";
    private String token = "";
    private String sessionId = "";

    /**
     * The setters replace the "" defaults directly, so passing null makes the getter return null
     * and toString print null.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UniLoginInfo{");
        sb.append("username='").append(username).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
