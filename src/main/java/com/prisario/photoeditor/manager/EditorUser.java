package com.prisario.photoeditor.manager;

/**
 * Stand-in for the signed-in user's purchase state: there is no store and no sign-in here, so the
 * user is never VIP (unpaid).
 */
public class EditorUser {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }
}
