/*
 * Captures Map<String, Object> as a Gson type so JSON objects can be read into untyped maps.
 */
package com.eldebex.smsparser.parser.service;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ObjectMapTypeToken extends TypeToken<Map<String, Object>> {
        public ObjectMapTypeToken() {
        }
    }
