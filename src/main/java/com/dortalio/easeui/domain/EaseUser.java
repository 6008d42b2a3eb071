/*
 * Immutable holder for a username, set once in the constructor and read through its getter.
 */
package com.dortalio.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
