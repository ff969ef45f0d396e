/*
 * ExpressionEvaluator that answers group and variable history lookups from two maps keyed by
 * parser id, returning null for unknown ids. ParserResultCache.createEvaluator fills these fields
 * with its own maps, so both read the same lists.
 */
package app.widget;

import app.parser.ui2.ExpressionEvaluator;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapBackedLookup extends ExpressionEvaluator {

    public   HashMap valueLists;

    public   HashMap rowLists;

    @Override
    public final ArrayList getExpressionGroupHistories(String  parserId)
    {
        if (rowLists.containsKey(parserId)) return  (ArrayList) rowLists.get(parserId);
        else return  null;
    }

    @Override
    public final ArrayList getExpressionVariableHistories(String  parserId)
    {
        if (valueLists.containsKey(parserId)) return  (ArrayList) valueLists.get(parserId);
            return null;
    }
}
