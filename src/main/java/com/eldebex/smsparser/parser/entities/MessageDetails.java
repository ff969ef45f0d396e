/*
 * Holds the parser results found for one message. parsed() is true only when that list is non-null
 * and has at least one entry.
 */
package com.eldebex.smsparser.parser.entities;

import java.util.ArrayList;
import java.util.Collection;

public final class MessageDetails {
    private final ArrayList<ParserDetails> history;

    public MessageDetails(ArrayList<ParserDetails> history) {
        this.history = history;
    }

    public final ArrayList<ParserDetails> getHistory() {
        return history;
    }

    public final boolean parsed() {
        Collection history = this.history;
        return !(history == null || history.isEmpty());
    }
}
