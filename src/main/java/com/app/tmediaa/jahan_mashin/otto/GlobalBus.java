package com.app.tmediaa.jahan_mashin.otto;

import com.squareup.otto.Bus;

/**
 * The one Otto bus the screens post to and subscribe on.
 */
public class GlobalBus {

    private static Bus sBus;

    public static Bus getBus() {
        if (sBus == null)
            sBus = new Bus();
        return sBus;
    }
}
