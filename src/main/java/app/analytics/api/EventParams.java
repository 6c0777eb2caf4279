/*
 * Carries eleven event fields, ten strings and a String[] of keys, which a nested Builder fills
 * and getters read back. The fields are public and non-final, so they can still change after
 * build(). create(int) delegates to EventParamsFactory.
 */
package app.analytics.api;

import params.EventParamsFactory;

public class EventParams {
    public String eventName;
    public String label;
    public String[] keys;
    public String value;

    public String category;
    public String action;
    public String source;

    public String scene;
    public String position;

    public String extra;
    public String refer;

    /**
     * Private, so only code in this class, such as Builder.build(), can call it. Each field is
     * copied by plain assignment, so keys refers to the same array the builder holds rather than a
     * copy.
     */
    private EventParams(Builder builder) {
        this.eventName = builder.eventName;
        this.label = builder.label;
        this.category = builder.category;
        this.keys = builder.keys;
        this.value = builder.value;

        this.action = builder.action;
        this.source = builder.source;
        this.scene = builder.scene;
        this.position = builder.position;

        this.extra = builder.extra;
        this.refer = builder.refer;
    }

    /**
     * Setters return this for chaining. scene and refer have no setter, so they can only be set by
     * assigning the builder's public fields, and otherwise stay null.
     */
    public static class Builder {
        public String eventName;
        public String label;
        public String category;
        public String[] keys;
        public String value;

        public String action;

        public String source;
        public String scene;
        public String position;

        public String extra;
        public String refer;


        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setLabel(String val) {
            this.label = val;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setKeys(String[] keys) {
            this.keys = keys;
            return this;
        }

        public Builder setValue(String val) {
            this.value = val;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call makes a new EventParams from the builder's current fields, so one builder can
         * produce several instances that all share the same keys array.
         */
        public EventParams build() {
            return new EventParams(this);
        }
    }

    public static EventParams create(int i) {
         return EventParamsFactory.create(i);
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getPosition() {
        return position;
    }

    public String getScene() {
        return scene;
    }

    public String getRefer() {
        return refer;
    }

    public String getSource() {
        return source;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLabel() {
        return label;
    }

    public String[] getKeys() {
        return keys;
    }

    public String getValue() {
        return value;
    }
}
