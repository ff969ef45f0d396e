package com.eldebex.smsparser.parser.entities;

import app.widget.ResultCallback;

import java.util.Date;

/**
 * Tracks one USSD request: when it was sent, the callback for completion and the result text once
 * filled in.
 */
public class UssdQuery {
    public final Date SendDate;
    public final ResultCallback OnComplete;
    public String Result;

    public UssdQuery(Date sendDate, ResultCallback onComplete) {
        SendDate = sendDate;
        OnComplete = onComplete;
    }

}
