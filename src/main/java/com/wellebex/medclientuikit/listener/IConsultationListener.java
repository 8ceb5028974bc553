package com.wellebex.medclientuikit.listener;

/**
 * A screen showing the unread consultation badge; info is JSON with "count".
 */
public interface IConsultationListener {
    /**
     * info is JSON text such as {"count":3}.
     */
    void updateConsultationInfo(String info);
}
