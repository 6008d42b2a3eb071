/*
 * Collects shared constants: the chat-type codes 1 for single, 2 for group and 3 for chatroom,
 * message extension attribute keys for call flags, expressions and @-mentions, the value that
 * marks an @-mention of everyone, and extra keys for a user id and a chat type.
 */
package com.dortalio.easeui;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * 扩展属性，是否为视频通话
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /**
     * 扩展属性，是否为语音通话
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL= "is_voice_call";

    /**
     * 环信表情转义属性
     */
    public static final String MESSAGE_ATTR_EXPRESSION_ID= "em_expression_id";

    /**
     * 是否是大表情属性
     */
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION= "em_is_big_expression";

    /**
     * @ 消息属性，属性值名称
     */
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";

    /**
     * @ 消息属性，属性值
     */
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
}
