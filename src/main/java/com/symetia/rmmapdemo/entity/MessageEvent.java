package com.symetia.rmmapdemo.entity;

/**
 * EventBus messages of push.
 */
public class MessageEvent {

    /**
     * A new push token.
     */
    public static class PushToken {

        private final String token;

        public PushToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * An alarm push was opened.
     */
    public static class AlarmPush {
    }
}
