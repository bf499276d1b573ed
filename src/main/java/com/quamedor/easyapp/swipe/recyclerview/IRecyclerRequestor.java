package com.quamedor.easyapp.swipe.recyclerview;

/**
 * Supplies the pages of a {@link RecyclerFramework}.
 */
public interface IRecyclerRequestor {
    /**
     * The data of page (from 1): a RequestBuilder (its answer goes through the list parser), a
     * List of items, an array of RequestPairs, {@link RecyclerFramework#RequestDeferral} when the
     * data comes later through from(..), or null for none.
     */
    Object onRequestData(int page);

    /**
     * Called after each page with the answer's flag (-1 when the request failed) and the number
     * of items now in the list.
     */
    void onFinishRequest(int flag, int count);
}
