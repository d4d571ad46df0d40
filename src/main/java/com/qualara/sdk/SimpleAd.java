package com.qualara.sdk;

public final class SimpleAd extends AdItem {

    
    /**
     * Constructor.
     * @param id ad id
     * @param url ad url
     */
    public SimpleAd(String id, String url, String content) {
        // Simple ads have duration 0, so they add nothing to a pod's total.
        super(id, url, content, 0);
    }

}
// }}}


// vim: foldmethod=marker
