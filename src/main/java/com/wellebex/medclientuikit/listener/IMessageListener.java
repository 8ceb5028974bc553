package com.wellebex.medclientuikit.listener;

/**
 * A screen showing the unread message badge; info is JSON with "count".
 */
public interface IMessageListener {
    /**
     * ToolbarReceiver calls this with the broadcast's info, e.g. {"count":3}.
     */
    void updateMessageInfo(String info);
}
