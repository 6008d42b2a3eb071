/*
 * A user whose name is lower-cased before it reaches the parent constructor.
 */
package com.dortalio.hd.domain;

import com.dortalio.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username){
        super(username.toLowerCase());
    }
}
