package STAM.BaseObject;

/**
 * An operator's reaction to an event, e.g. a comment. Made through Builder.
 */
public class Reaction {

    public static final int KIND_COMMENT = 1;
    private final Zdarzenie event;
    private final int kind;
    private final String text;

    private Reaction(Zdarzenie event, int kind, String text) {
        this.event = event;
        this.kind = kind;
        this.text = text;
    }

    public Zdarzenie getEvent() {
        return event;
    }

    public String getText() {
        return text;
    }

    /**
     * Makes reactions.
     */
    public static class Builder {

        private Builder() {
        }

        /**
         * A comment on the event.
         */
        public static Reaction comment(Zdarzenie event, String text) {
            return new Reaction(event, KIND_COMMENT, text);
        }
    }
}
