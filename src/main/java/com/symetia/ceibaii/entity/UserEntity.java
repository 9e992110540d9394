package com.symetia.ceibaii.entity;

import java.io.Serializable;

/**
 * One remembered account of a server. It is stored inside ServerEntity, which is saved with Java
 * serialization, so the password is kept as typed.
 */
public class UserEntity implements Serializable {
    private static final long serialVersionUID = 3120562478310915624L;
    private String userName;
    private String password;

    public UserEntity(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
