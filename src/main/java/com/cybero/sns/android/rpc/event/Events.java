/*
 * Event types posted through EventPublisher. Most carry no data and are told apart only by class,
 * since EventBus delivers an event to the subscriber methods whose parameter type matches it.
 * ValueEvent carries an int, CodeEvent a code, and MessageEvent a code plus a message.
 */
package com.cybero.sns.android.rpc.event;

public class Events {

    public static class SyncEvent implements EventPublisher.Event {
    }

    public static class ResetEvent implements EventPublisher.Event {
    }

    public static class CloseEvent implements EventPublisher.Event {
    }

    public static class UpdateEvent implements EventPublisher.Event {
    }

    public static class RefreshEvent implements EventPublisher.Event {
    }

    public static class LogoutEvent implements EventPublisher.Event {
    }

    public static class ValueEvent implements EventPublisher.Event {

        public int value;

        public ValueEvent(int value) {
            this.value = value;
        }
    }

    public static class CodeEvent implements EventPublisher.Event {
        /**
         * Stays 0 until setCode is called.
         */
        private int code;

        public int getCode() {
            return code;
        }

        /**
         * Returns this so an event can be built and posted in one expression, e.g. new
         * CodeEvent().setCode(2).
         */
        public CodeEvent setCode(int code) {
            this.code = code;
            return this;
        }
    }

    public static class MessageEvent implements EventPublisher.Event {
        private int code;
        /**
         * Stays null until setMessage is called; getMessage may return null.
         */
        private String message;

        public int getCode() {
            return code;
        }

        public MessageEvent setCode(int code) {
            this.code = code;
            return this;
        }

        public MessageEvent setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }
    }
}
