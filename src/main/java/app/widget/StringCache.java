/*
 * Keeps cached strings on disk as one JSON file per id in the app's cache directory, named
 * PREFIX_id.json with prefix STRING or SPANNED. Each STRING file holds a map from entity id to
 * text; putString reads the whole map, adds one entry and writes it all back, and getString reads
 * the file again on each lookup. The clear methods find files by prefix, turn each name back into
 * an id with extractId, and delete through the same name builder. Failures in file access are
 * printed and swallowed, so reads fall back to an empty map.
 */
package app.widget;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import android.content.Context;

import app.core.ContextProvider;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.manager.StringMapTypeToken;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StringCache {
    public final Context context;

    /**
     * In-memory maps; within this class they are only ever cleared, by clearCache.
     */
    public final HashMap stringMemory;

    public final HashMap spannedMemory;

    /**
     * Map type Gson uses to read and write both kinds of file.
     */
    public final Type mapType;

    public final Gson gson;

    public static final ContextProvider<StringCache> PROVIDER = new ContextProvider<>(StringCacheFactory.creator);

    public StringCache(Context context) {
        this.context = context;
        this.stringMemory = new HashMap();
        this.spannedMemory = new HashMap();
        this.mapType = new StringMapTypeToken().getType();
        this.gson = new GsonBuilder().create();
    }

    /**
     * Deletes both kinds of files first, then empties the two in-memory maps.
     */
    public final void clearCache() {
        clearStringFiles();
        clearSpannedFiles();
        this.stringMemory.clear();
        this.spannedMemory.clear();
    }

    public final void clearStringFiles() {
        try {
            File cacheDir = this.context.getCacheDir();
            if (cacheDir != null) {
                String[] files = cacheDir.list();
                if (files != null) {
                    for (String fileName : files) {
                        if (fileName.startsWith("STRING")) {
                            // Rebuilds the name from the extracted id, so STRING_7.json is deleted
                            // through deleteStringFile("7").
                            deleteStringFile(extractId(fileName));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearSpannedFiles() {
        try {
            File cacheDir = this.context.getCacheDir();
            if (cacheDir != null) {
                String[] files = cacheDir.list();
                if (files != null) {
                    for (String fileName : files) {
                        if (fileName.startsWith("SPANNED")) {
                            deleteSpannedFile(extractId(fileName));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteStringFile(String id) {
        try {
            File file = new File(this.context.getCacheDir(), buildFileName(id, "STRING"));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteSpannedFile(String id) {
        try {
            File file = new File(this.context.getCacheDir(), buildFileName(id, "SPANNED"));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the STRING file for id from disk on every call; returns null when the file is missing,
     * unreadable or lacks key.
     */
    public final String getString(String id, String key) {
        Map<String, String> map = readStringMap(id);
        if (map.containsKey(key)) {
            return (String) map.get(key);
        }
        return null;
    }

    public final void putString(String id, BaseEntity entity, String value) {
        // Entities whose saveToCache returns false are never written.
        if (entity.saveToCache()) {
            Map<String, String> map = readStringMap(id);
            String entityId = entity.getId();
            // The entry is keyed by the entity's own id, which is what getString's key has to
            // match.
            map.put(entityId, value);
            try {
                String json = this.gson.toJson(map, this.mapType);
                File file = new File(this.context.getCacheDir(), buildFileName(id, "STRING"));
                // Overwrites the whole file with the merged map, replacing its earlier contents.
                FilesKt.writeText(file, json, Charsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new empty map when the file is absent, cannot be read or parsed, or holds text
     * that Gson turns into null, such as an empty file.
     */
    public final HashMap readStringMap(String id) {
        HashMap emptyMap = new HashMap<>();
        try {
            File file = new File(this.context.getCacheDir(), buildFileName(id, "STRING"));
            if (file.exists()) {
                String json = FilesKt.readText(file, Charsets.UTF_8);
                Object fromJson = this.gson.fromJson(json, this.mapType);
                if (fromJson != null) {
                    emptyMap = (HashMap) fromJson;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyMap;
    }

    /**
     * Works like readStringMap but on the SPANNED file for id, decoded with the same map type.
     */
    public final HashMap readSpannedMap(String id) {
        HashMap emptyMap = new HashMap<>();
        try {
            File file = new File(this.context.getCacheDir(), buildFileName(id, "SPANNED"));
            if (file.exists()) {
                String json = FilesKt.readText(file, Charsets.UTF_8);
                Object fromJson = this.gson.fromJson(json, this.mapType);
                if (fromJson != null) {
                    emptyMap = (HashMap) fromJson;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emptyMap;
    }

    /**
     * Joins prefix and id, e.g. ("STRING", "42") gives STRING_42.json.
     */
    public static String buildFileName(String id, String prefix) {
        String fileName = String.format("%s_%s.json", Arrays.copyOf(new Object[]{prefix, id}, 2));
        return fileName;
    }

    // Returns the id part of a cache file name such as PREFIX_id.json.
    public static String extractId(String fileName) {
        // Everything after the first '_' and before the ".json" suffix is the id, e.g.
        // "STRING_a_b.json" gives "a_b".
        int start = fileName.indexOf('_') + 1;
        // Five is the length of ".json"; a name without that suffix keeps its full tail.
        int end = fileName.endsWith(".json") ? fileName.length() - 5 : fileName.length();
        return fileName.substring(start, Math.max(start, end));
    }
}
