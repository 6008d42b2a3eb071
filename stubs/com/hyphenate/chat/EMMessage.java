// Stand-in (see the README): the chat SDK's message type.
package com.hyphenate.chat;

/**
 * Stand-in for the chat SDK's message type: only the type is named by this project, nothing in it
 * is called.
 */
public class EMMessage {
}
