package com.dortalio.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * provide views to override default views for chat row
 *
 */
public interface EaseCustomChatRowProvider{

    /**
     * override this function to point out the types count you added
*/
      int getCustomChatRowTypeCount();
    
    /**
     * Get the chat row type according to the message
*/
      int getCustomChatRowType(EMMessage message);

    /**
     * message item views defined by yourself, you can use the message to define different item type
     * and if you return null, the message will be parsed as text message.
*/
      EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

}
