/*
 * Computes a parser's row results on top of ExpressionRenderer, storing each row value per parser
 * and holding group and variable history lists per parser. createEvaluator must run before any
 * lookup or caching call: it allocates all three maps and shares two of them with a
 * MapBackedLookup, so the evaluator and this cache see the same lists. computeRowResults sorts the
 * rows, reuses a stored value or computes, trims and stores a new one, and adds only non-empty
 * values as results.
 */
package app.widget;

import com.eldebex.smsparser.parser.entities.RowResult;
import com.eldebex.smsparser.parser.entities.comparators.RowComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import app.database.EntityStore;
import app.parser.ui2.ExpressionEvaluator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps row values and group/variable history lists in HashMaps while parser
 * results are computed. While {@link #history} is set, history lookups are
 * made at its date.
 */
public final class ParserResultCache extends ExpressionRenderer {

    /**
     * Parser id to its variable history list, shared with the MapBackedLookup from
     * createEvaluator.
     */
    public   HashMap valueLists;

    /**
     * Parser id to its group history list, also shared with that lookup.
     */
    public   HashMap rowLists;

    /**
     * Parser id to a HashMap of row id to computed value string.
     */
    public HashMap rowValues;

    public ParserResultCache() {
     }

    public ParserHistory history;

    public ParserResultCache(Date date) {
        super(date);
    }

   @Override
   public final ExpressionEvaluator createEvaluator()
    {
        // Calling this again replaces all three maps, dropping earlier values and cutting any
        // earlier lookup off from new data.
        rowValues = new HashMap();
        rowLists = new HashMap();
        valueLists = new HashMap();
        MapBackedLookup lookup = new  MapBackedLookup();
        lookup.rowLists = rowLists;
        lookup.valueLists = valueLists;
        return  lookup;
    }

    @Override
    public final ArrayList getGroupHistories(String  parserId)
    {
        if (rowLists.containsKey(parserId)) return  (ArrayList) rowLists.get(parserId);
        return null;
    }

    @Override
    public final GroupHistory findGroupHistory(String groupId)
    {
        if (history!=null)
        {
            return EntityStore.getInstance().getGroupHistoryAt(history.getDate(), groupId);
        }
        return super.findGroupHistory(groupId);
    }


    @Override
    public final VariableHistory findVariableHistory(String varId)
    {
        if (history!=null)
        {
            return EntityStore.getInstance().getVariableHistoryAt(history.getDate(), varId);
        }
        return  super.findVariableHistory(varId);
    }

    /**
     * With history set, scans the parser's histories dated at or before history's date, newest
     * first. A history matches when its group ids, kept only if they are in groupIds, number as
     * many as groupIds. Example: with p = 1 and matches dated 10, 8 and 5, the one at 8 is
     * returned. Any query failure is printed and gives null.
     */
    @Override
    public final ParserHistory findParserHistory(int p,ArrayList groupIds) {
        if (history!=null) {
            EntityStore store = EntityStore.getInstance();
            Date date = history.getDate();
            ArrayList ids = new ArrayList<>();
            try {
                // The parser is found through the group of the first id, so an empty groupIds
                // throws here and the catch below turns that into null.
                Group group = (Group) store.getGroupDao().queryForId((String) groupIds.get(0));
                for (ParserHistory parserHistory : (List<ParserHistory>) store.getParserHistoryDao().queryBuilder().orderBy("Date", false).where()
                        .eq("idParser", group.getParser().getId()).and().le("Date", date).query()) {
                    ids.clear();
                    if (parserHistory.getGroupHistories() != null) {
                        for (GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                            ids.add(groupHistory.getIdGroup());
                        }
                    }
                    // retainAll drops group ids that are not in groupIds, so the size check
                    // compares only the matching entries.
                    ids.retainAll(groupIds);
                    // p counts the matching histories to skip, newest first
                    if (ids.size() == groupIds.size()) {
                        if (p == 0) {
                            return parserHistory;
                        }
                        p--;
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        } else return super.findParserHistory(p,groupIds);
    }

    @Override
    public final String getCachedValue(String  parserId, String rowId)
    {
        // Null both for an unknown parser and for a row not yet stored, and computeRowResults
        // reads either as a miss.
        if (rowValues.containsKey(parserId))
        {
            HashMap rowMap = (HashMap) rowValues.get(parserId);
            return  (String) rowMap.get(rowId);
        } else return  null;
    }

    @Override
    public final ArrayList getCachedVariables(String  parserId)
    {
        if (valueLists.containsKey(parserId)) return  (ArrayList) valueLists.get(parserId);
        return null;
    }

    @Override
    public final void computeRowResults(Parser parser)
    {
        // Earlier results are cleared first, so the list holds only this run's values.
        parser.getRowResults().clear();

        ArrayList<Row> rows = new ArrayList<>();
        // A copy is sorted, so parser.getRows() keeps its own order while evaluation follows
        // RowComparator.
        rows.addAll(parser.getRows());
        Collections.sort(rows,new RowComparator());

        for (Row row:rows)
        {
            try {
                String cachedResult = getCachedValue(parser.getId(), row.getId());
                final String result;
                // Only a freshly computed value is trimmed before it is stored. An empty string is
                // stored too, so that row is not evaluated again while the map lives.
                if (cachedResult == null) {
                    result = getRowValue(row).trim();
                    cacheValue(parser.getId(), row, result);
                } else result = cachedResult;

                if (!result.isEmpty())
                {
                    parser.getRowResults().add(new RowResult(row.getId(),result));
                }
            } catch (Exception e)
            {
                // A failure in one row is printed and skipped, and the other rows still get
                // results.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void putGroupHistories(String parserId, ArrayList histories) {
        // Replaces any list stored earlier for this parser; the shared lookup sees the new list at
        // once.
        rowLists.put(parserId, histories);
    }

    @Override
    public final void cacheValue(String  parserId, BaseEntity entity, String value) {
        // The per-parser row map is created on first use, and a later value for the same entity id
        // overwrites the earlier one.
        HashMap rowMap;
        if (rowValues.containsKey(parserId)) rowMap = (HashMap) rowValues.get(parserId); else
        {
            rowMap = new HashMap();
            rowValues.put(parserId,rowMap);
        }
        rowMap.put(entity.getId(),value);
    }

    @Override
    public final void putVariableHistories(String parserId, ArrayList results) {
        // Replaces any variable list stored earlier for this parser, visible to the shared lookup
        // through the same map.
        valueLists.put(parserId, results);
    }

    /**
     * Empty, so no row history is saved through this cache.
     */
    @Override
    public final void saveRowHistory(String parserId, String rowId) {
    }

}
