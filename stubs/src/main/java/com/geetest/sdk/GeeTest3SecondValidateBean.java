// Stand-in for the Geetest GT3 SDK's GeeTest3SecondValidateBean: the values a passed check gives.
package com.geetest.sdk;

public class GeeTest3SecondValidateBean {
    private String challenge;
    private String validate;
    private String seccode;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getSeccode() {
        return seccode;
    }

    public void setSeccode(String seccode) {
        this.seccode = seccode;
    }
}
