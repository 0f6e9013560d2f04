/*
 * Carries just the token for the second login step; no code here sets it.
 */
package cn.quaderex.feitu.bean;

/**
 * The server's answer when a login needs its second factor.
 */
public class TwoLevelAuthBaan {
    private String twoLevelAuthToken;

    public String getTwoLevelAuthToken() {
        return twoLevelAuthToken;
    }
}
