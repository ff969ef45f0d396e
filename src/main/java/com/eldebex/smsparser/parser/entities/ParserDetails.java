/*
 * Holder tying one parser's id and caption to the history record of its result. The constructor
 * and every setter reject null through Kotlin's parameter checks, so all three fields stay
 * non-null.
 */
package com.eldebex.smsparser.parser.entities;

import kotlin.jvm.internal.Intrinsics;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;


public final class ParserDetails {
    private ParserHistory details;
    private String idParser;
    private String parserCaption;

    /**
     * Checks all three arguments before assigning any field, and throws on the first null one.
     */
    public ParserDetails(String idParser, String parserCaption, ParserHistory details) {
        Intrinsics.checkNotNullParameter(idParser, "idParser");
        Intrinsics.checkNotNullParameter(parserCaption, "parserCaption");
        Intrinsics.checkNotNullParameter(details, "details");
        this.idParser = idParser;
        this.parserCaption = parserCaption;
        this.details = details;
    }

    public final ParserHistory getDetails() {
        return this.details;
    }

    public final String getIdParser() {
        return this.idParser;
    }

    public final String getParserCaption() {
        return this.parserCaption;
    }

    public final void setDetails(ParserHistory parserHistory) {
        // "<set-?>" is only the parameter label used in the exception message when the value is
        // null.
        Intrinsics.checkNotNullParameter(parserHistory, "<set-?>");
        this.details = parserHistory;
    }

    public final void setIdParser(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.idParser = str;
    }

    public final void setParserCaption(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.parserCaption = str;
    }
}
