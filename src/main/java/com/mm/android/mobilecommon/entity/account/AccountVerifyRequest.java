/*
 * Describes a verification request for an account reached by phone or email, tagged with the
 * action it serves. The two factories set the type and action and put the address into value; the
 * separate phoneNumber and emailAddress fields stay unset unless their setters are called. Nested
 * enums name the actions, the account types with their wire strings, and the third-party
 * platforms.
 */
package com.mm.android.mobilecommon.entity.account;

import com.mm.android.mobilecommon.entity.BaseEntity;

public class AccountVerifyRequest extends BaseEntity {

    private String phoneNumber;
    private String emailAddress;
    private AccountType type;
    private AccountAction action;
    private String target;
    /**
     * Starts as "" rather than null, so getValue on a request built with the no-argument
     * constructor gives "" until setValue is called.
     */
    private String value = "";

    public AccountVerifyRequest() {
    }

    /**
     * The number goes into value, not phoneNumber, so getPhoneNumber still returns null and target
     * stays null. Passing null replaces the "" default with null.
     */
    public static AccountVerifyRequest createPhoneRequest(String phoneNumber, AccountAction action) {
        AccountVerifyRequest request = new AccountVerifyRequest();
        request.setType(AccountType.Phone);
        request.setAction(action);
        request.setValue(phoneNumber);
        return request;
    }

    /**
     * Same steps as createPhoneRequest but with type Email; the address is stored in value, and
     * getEmailAddress returns null unless setEmailAddress is also called.
     */
    public static AccountVerifyRequest createEmailRequest(String emailAddress, AccountAction action) {
        AccountVerifyRequest request = new AccountVerifyRequest();
        request.setType(AccountType.Email);
        request.setAction(action);
        request.setValue(emailAddress);
        return request;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public void setAction(AccountAction action) {
        this.action = action;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public AccountType getType() {
        return type;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public AccountAction getAction() {
        return action;
    }

    public enum AccountAction {
        Register,//注册
        ChangeAccount,//修改账号
        BindAccount,//关联帐号
        UnBindAccount,//解除关联
        ResetPassword,//重置密码
        ThransferDevices,//转移设备
        CloudStorage, //云存储
        AccountCancellation, // 账号注销
        ExportAccountInfo // 账号导出
    }

    /**
     * Each constant keeps its lower-case string in the public, assignable type field; for example,
     * AccountType.Phone.type is "phone".
     */
    public enum AccountType {
        Email("email"),
        Phone("phone");

        public String type;

        private AccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Same pattern as AccountType: Weixin.type is "weixin" and Facebook.type is "facebook".
     */
    public enum ThirdPartyType {
        Weixin("weixin"),
        Facebook("facebook");

        public String type;

        private ThirdPartyType(String type) {
            this.type = type;
        }
    }
}
