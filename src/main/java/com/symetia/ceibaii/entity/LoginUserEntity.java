package com.symetia.ceibaii.entity;

/**
 * The account of the current session, kept on CeibaiiApp from the login until the logout.
 * serverIp is the address the session was opened with: the IP as typed (it may carry ":port"), or
 * the IP a domain name was resolved to, in which case isIp is false and serverDomainName holds
 * the name.
 */
public class LoginUserEntity {
    private String serverIp;
    private boolean isIp;
    private String serverDomainName;
    private String userName;
    private String password;

    public LoginUserEntity(String serverIp, boolean isIp, String serverDomainName, String userName, String password) {
        this.serverIp = serverIp;
        this.isIp = isIp;
        this.serverDomainName = serverDomainName;
        this.userName = userName;
        this.password = password;
    }

    public String getServerIp() {
        return serverIp;
    }

    public boolean isIp() {
        return isIp;
    }

    public String getServerDomainName() {
        return serverDomainName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
