/*
 * One server entry with its name, port, users and address settings, plus a flag for whether it is
 * the chosen one. The host name falls back to the server name both when it is read and when it is
 * written, so getHostName returns serverName until a non-empty host name is stored.
 */
package com.symetia.ceibaii.entity;

import com.symetia.ceibaii.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ServerEntity implements Serializable {
    /**
     * A fixed id keeps earlier serialized instances readable as long as later field changes stay
     * compatible.
     */
    private static final long serialVersionUID = -6419593529382545180L;
    private String serverName;
    private String port;
    private List<UserEntity> userList;
    private String hostName;
    private boolean isChoice;
    /**
     * Defaults to true, so an entry built with the no-arg constructor counts as IP-based.
     */
    private boolean isIp = true;
    private String serverDomainName;

    public ServerEntity() {
    }

    /**
     * Does not set hostName, so getHostName returns serverName until setHostName is called.
     */
    public ServerEntity(String serverName, String port, List<UserEntity> userList, boolean isIp, String serverDomainName) {
        this.serverName = serverName;
        this.port = port;
        this.userList = userList;
        this.isIp = isIp;
        this.serverDomainName = serverDomainName;
    }

    public boolean isIp() {
        return isIp;
    }

    public void setIp(boolean ip) {
        isIp = ip;
    }

    public String getServerDomainName() {
        return serverDomainName;
    }

    public void setServerDomainName(String serverDomainName) {
        this.serverDomainName = serverDomainName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public List<UserEntity> getUserList() {
        return userList;
    }

    public void setUserList(List<UserEntity> userList) {
        this.userList = userList;
    }

    public String getHostName() {
        return StringUtil.INSTANCE.isNotEmpty(hostName) ? hostName:serverName;
    }

    public void setHostName(String hostName) {
        // The fallback is taken at call time: with serverName A, storing an empty host name stores
        // A, and a later setServerName with B still leaves getHostName returning A.
        this.hostName = StringUtil.INSTANCE.isNotEmpty(hostName) ? hostName:serverName;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
