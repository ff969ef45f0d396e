/*
 * Gson type token for deserializing backup JSON into Map<String, ?>.
 */
package com.eldebex.smsparser.parser.domain;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class BackupFileTypeToken extends TypeToken<Map<String, ? extends Object>> {
}
