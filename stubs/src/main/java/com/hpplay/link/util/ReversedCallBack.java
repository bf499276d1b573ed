package com.hpplay.link.util;

/**
 * Stand-in for the casting SDK's event callback: gets each event the receiver sends on the reverse channel
 * (a Map of the event's keys to values, from PullParseXml).
 */
public interface ReversedCallBack {
    void onReversedCallBack(Object event);
}
