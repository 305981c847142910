package com.fenvolin.payment.model;

/**
 * Reply of the card check and the SMS send: the phone the code goes to (plain and ciphered),
 * whether the check passed, and the error description.
 */
public class SmsResult {
    public String telephone;
    public String telephoneCipher;
    public String desc;
    /**
     * False unless set, so a reply without it counts as not passed.
     */
    public boolean pass;
}
