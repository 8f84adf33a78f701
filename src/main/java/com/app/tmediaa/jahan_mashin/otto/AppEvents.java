/*
 * Holds the event types posted on the Otto bus; FragmentActivityMessage carries one string, fixed
 * when it is built, to subscribers.
 */
package com.app.tmediaa.jahan_mashin.otto;

/**
 * Events sent over GlobalBus.
 */
public class AppEvents {

    public static class FragmentActivityMessage {

        private String message;

        public FragmentActivityMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
