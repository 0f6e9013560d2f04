/*
 * An immutable pair of the mobile number and the second-step token, both fixed at construction, so
 * a subscriber gets exactly the values of the login that needed the extra step.
 */
package cn.quaderex.feitu.bean;

/**
 * Posted on EventBus when an SMS login needs the password as its second factor.
 */
public class TwoLevelEvenBean {
    private final String mobileStr;
    private final String twoLevelAuthToken;

    public TwoLevelEvenBean(String mobileStr, String twoLevelAuthToken) {
        this.mobileStr = mobileStr;
        this.twoLevelAuthToken = twoLevelAuthToken;
    }

    public String getMobileStr() {
        return mobileStr;
    }

    public String getTwoLevelAuthToken() {
        return twoLevelAuthToken;
    }
}
