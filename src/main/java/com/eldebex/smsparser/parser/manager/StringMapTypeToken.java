/*
 * Captures HashMap<String, String> as a Gson type token, because the generic type is erased at
 * runtime.
 */
package com.eldebex.smsparser.parser.manager;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {}
