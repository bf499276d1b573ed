package com.hpplay.link.net;

/**
 * Stand-in for the casting SDK's result callback: gets each task's result and the code it was started with.
 */
public interface RefreshUIInterface {
    void onRefresh(Object result, int type);
}
