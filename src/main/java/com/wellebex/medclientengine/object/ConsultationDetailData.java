package com.wellebex.medclientengine.object;

/**
 * One consultation message delivered with the push data; no member is read in the app.
 */
public class ConsultationDetailData {
}
