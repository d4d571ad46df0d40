package com.qualara.sdk;

public final class Action { 

    /**
     * Represents an interactive element in an ad.
     */


    // {{{ Data
    public ActionType type;
    public String value;

    // {{{ Enumeration
    public enum ActionType {
        unsupported,
        info,
        url,
        call
    }
}
// }}}
// }}}

// vim: foldmethod=marker
