/*
 * Abstract LinearLayout base that subclasses construct from a Context alone, with no XML attribute
 * set.
 */
package com.dortalio.easeui.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 聊天消息的一行
 */
public abstract class EaseChatRow extends LinearLayout {
    public EaseChatRow(Context context) {
        super(context);
    }
}
