/*
 * Adds app-level constants on top of EaseConstant. Static fields are inherited, so the chat-type
 * codes and attribute keys can also be read through this class. Holds list item ids, a robot
 * message type key, account status strings and two change action names.
 */
package com.dortalio.hd;

import com.dortalio.easeui.EaseConstant;

public class Constant extends EaseConstant {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // new friend constant
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /*获取通讯录、所有同事刷新*/
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
}
