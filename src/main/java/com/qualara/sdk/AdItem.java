/*
 * Base for ad entries: holds an id, url, content and duration fixed at construction, plus a
 * mutable active flag, and can read the id as a number.
 */
package com.qualara.sdk;

public abstract class AdItem {
    
    // {{{ Data
    public final String id;
    public final String url;
    private final String content;
    public final int duration;

    public boolean active;

    // {{{ Concrete
    public AdItem(String id, String url, String content, int duration) {
        this.id = id;
        this.url = url;
        this.content = content;
        this.duration = duration;
    }

    /**
     * Returns -1 when the id is null or not a plain decimal integer, since parseInt throws and the
     * catch keeps the default; for example "12" gives 12 but "ad12" gives -1.
     */
    public final int getNumericId() {
        int i = -1;
        try {
            i = Integer.parseInt(id);
        } catch (Throwable e) {
            // Do nothing
        }
        return i;
    }

}
// }}}

// vim: foldmethod=marker
