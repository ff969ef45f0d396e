/*
 * Implements the IExtensionService binder interface by reading parsers, groups, variables, rows,
 * statistics and tasks from the EntityStore singleton and turning them into dto objects through a
 * Converter. Each method that touches the store catches any Exception, prints its stack trace and
 * returns its starting default (null, false, 0 or the list built so far), so store or converter
 * exceptions are not passed back to the caller. Group and variable values are read from the shared
 * App.services cache first, then from history, then from a default, and are written back to that
 * cache. parseSms runs a message through the parsers matching its sender and, if any of them
 * produced rows, clears that cache and refreshes widgets.
 */
package com.eldebex.smsparser.parser.service;

import app.core.AppContextHolder;
import app.widget.ExpressionRenderer;
import app.widget.ExtensionAdapter;
import app.widget.ParserResultCache;
import app.database.EntityStore;
import app.settings.DateFormatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.eldebex.smsparser.api.extension.IExtensionService;
import com.eldebex.smsparser.dto.ExternalParserData;
import com.eldebex.smsparser.dto.Task;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.Converter;
import com.eldebex.smsparser.parser.entities.RowResult;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtensionBinder extends IExtensionService.Stub {
    /**
     * The owning service, whose application context is passed to the Converter for statistics and
     * tasks and to ExtensionAdapter notifications.
     */
    public final ExtensionService service;

    @Override
    public double calculateStatistic(String id, int period) {
        // A missing statistic and a failed computation both return 0, so a caller cannot tell them
        // apart from a real zero total.
        double result = 0d;
        try {
            Statistic stat = EntityStore.getInstance().getStatistic(id);
            if (stat != null) {
                result = App.services.getStatisticsCalculator().computeTotal(stat, period);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public ExternalParserData exportParser(String id) {
        ExternalParserData result = null;
        try {
            Parser parser = EntityStore.getInstance().getParser(id);
            if (parser != null) {
                GsonBuilder builder = new GsonBuilder();
                builder.setPrettyPrinting();
                // Only the Expose fields are written, as in a backup: the back-references to the
                // parser are not, so the JSON has no cycle.
                builder.excludeFieldsWithoutExposeAnnotation();
                builder.setDateFormat("dd-MM-yyyy HH:mm:ss");
                Gson gson = builder.create();
                // The dto gets the parser id, the caption and the JSON, and the two middle
                // arguments are passed as null.
                result = new ExternalParserData(parser.getId(), null, null, parser.getCaption(), gson.toJson(parser));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public List findHistory(String number, String message, long time) {
        Converter converter = new Converter();
        List<com.eldebex.smsparser.dto.ParserHistory> resultHistories = new ArrayList<>();
        try {
            // matchHistories maps each matching parser to its history for this number, message and
            // time, and its last argument is passed as null.
            HashMap<Parser, ParserHistory> historyList = EntityStore.getInstance().matchHistories(number, message, time, null);
            for (Parser parser : historyList.keySet()) {
                ParserHistory parserHistory = historyList.get(parser);
                // Each dto starts with three empty lists that the loops below fill in order: group
                // histories, then variable histories, then row histories. A null source collection
                // leaves its list empty.
                com.eldebex.smsparser.dto.ParserHistory resultParserHistory = new com.eldebex.smsparser.dto.ParserHistory(parserHistory.getId(), number, message, time, parserHistory.getIdParser(), parser.getCaption(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                if (parserHistory.getGroupHistories() != null) {
                    for (GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                        resultParserHistory.getGroupHistories().add(converter.convertGroupHistory(groupHistory));
                    }
                }
                if (parserHistory.getVariableHistories() != null) {
                    for (VariableHistory variableHistory : parserHistory.getVariableHistories()) {
                        resultParserHistory.getVariableHistories().add(converter.convertVariableHistory(variableHistory));
                    }
                }
                // Stored row histories are converted directly. A null or empty list falls through
                // to the else branch, which recomputes row results from this parser history.
                if (parserHistory.getRowHistories() != null && parserHistory.getRowHistories().size() > 0) {
                    for (RowHistory rowHistory : parserHistory.getRowHistories()) {
                        resultParserHistory.getRowHistories().add(converter.convertRowHistory(rowHistory));
                    }
                } else {
                    // The cache is given the history before computeRowResults so the results come
                    // from it. The results are then read back through parser.getRowResults().
                    ParserResultCache cache = new ParserResultCache();
                    cache.history = parserHistory;
                    cache.computeRowResults(parser);
                    if (parser.getRowResults() != null) {
                        for (RowResult rowResult : parser.getRowResults()) {
                            // Recomputed rows were never stored, so they get an empty id and are
                            // dated with the parser history's date in epoch milliseconds.
                            resultParserHistory.getRowHistories().add(new com.eldebex.smsparser.dto.RowHistory("", rowResult.getIdRow(), parserHistory.getDate().getTime(), rowResult.getValue()));
                        }
                    }
                }
                resultHistories.add(resultParserHistory);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultHistories;
    }

    @Override
    public com.eldebex.smsparser.dto.Parser findParser(String number, String message, long time) {
        com.eldebex.smsparser.dto.Parser result = null;
        return result;
    }

    @Override
    public String parseGroup(String idGroup) {
        String value = null;
        try {
            Group group = EntityStore.getInstance().getGroup(idGroup);
            if (group != null) {
                // The cache is keyed by parser id and group id. A hit is returned at once, without
                // touching history or formatting.
                String groupValue = App.services.getCache().getString(group.getParser().getId(), group.getId());
                if (groupValue != null) {
                    value = groupValue;
                } else {
                    // On a cache miss the value comes from the group history at index 0, else from
                    // the group's default, else from an empty string.
                    GroupHistory groupHistory = EntityStore.getInstance().getGroupHistory(0, group.getId());
                    if (groupHistory != null) {
                        value = groupHistory.getValue();
                    } else if (group.getDefaultValue() != null) {
                        value = group.getDefaultValue();
                    } else {
                        value = "";
                    }
                    // Type 3 values are reformatted only when they came from history, so a default
                    // is returned as stored. For example, a stored "1000" is parsed to 1000L and
                    // formatted with the group's date-time format; text that does not parse
                    // becomes 0.
                    if (group.getType() == 3 && groupHistory != null) {
                        long epoch = 0L;
                        try {
                            epoch = Long.parseLong(value);
                        } catch (Exception ex) {
                            // an unparsable value is formatted as 0
                        }
                        value = ((DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context)).format((Long) epoch, group.getDateTimeFormat());
                    }
                    // The result is cached even when it is empty, so later calls return it until
                    // clearCache runs (parseSms does this after a match).
                    App.services.getCache().putString(group.getParser().getId(), group, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    public String parseRow(String idRow) {
        String value = null;
        try {
            EntityStore store = EntityStore.getInstance();
            Row row;
            try {
                // A failed lookup is treated like a missing row, and the method returns null.
                row = (Row) store.getRowDao().queryForId(idRow);
            } catch (Exception ex) {
                ex.printStackTrace();
                row = null;
            }
            if (row != null) {
                ExpressionRenderer expressionRenderer = new ExpressionRenderer();
                // ExpressionRenderer computes the row's value directly. Row values are not cached
                // here, unlike group and variable values.
                value = expressionRenderer.getRowValue(row);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    public String parseVariable(String idVariable) {
        String value = null;
        try {
            Variable variable = EntityStore.getInstance().getVariable(idVariable);
            if (variable != null) {
                // Uses the same order as parseGroup: cache, then history at index 0, then default,
                // then empty string. Type 3 values are formatted only when they came from variable
                // history.
                String variableValue = App.services.getCache().getString(variable.getParser().getId(), variable.getId());
                if (variableValue != null) {
                    value = variableValue;
                } else {
                    VariableHistory variableHistory = EntityStore.getInstance().getVariableHistory(0, variable.getId());
                    if (variableHistory != null) {
                        value = variableHistory.getValue();
                    } else if (variable.getDefaultValue() != null) {
                        value = variable.getDefaultValue();
                    } else {
                        value = "";
                    }
                    if (variable.getType() == 3 && variableHistory != null) {
                        long epoch = 0L;
                        try {
                            epoch = Long.parseLong(value);
                        } catch (Exception ex) {
                            // an unparsable value is formatted as 0
                        }
                        value = ((DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context)).format((Long) epoch, variable.getDateTimeFormat());
                    }
                    App.services.getCache().putString(variable.getParser().getId(), variable, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    public List parseParser(String idParser) {
        Converter converter = new Converter();
        List<com.eldebex.smsparser.dto.RowResult> resultHistories = new ArrayList<>();
        try {
            Parser parser = EntityStore.getInstance().getParser(idParser);
            if (parser != null) {
                ExpressionRenderer expressionRenderer = new ExpressionRenderer();
                // computeRowResults stores its results on the parser, and they are read back
                // through getRowResults. A null result list gives an empty return list.
                expressionRenderer.computeRowResults(parser);
                if (parser.getRowResults() != null) {
                    for (RowResult rowResult : parser.getRowResults()) {
                        resultHistories.add(converter.convertRowResult(rowResult));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultHistories;
    }


    @Override
    public boolean parseSms(String message, String number, long epoch) {
        boolean processed = false;
        try {
            SmsParameters smsParameters = new SmsParameters(new Date(epoch), message, number);
            ArrayList<String> messages = new ArrayList<>();
            // The list passed to findParsersMatching holds only the sender number, so parsers are
            // chosen by sender and not by message text.
            messages.add(number);
            List<Parser> parsers = EntityStore.getInstance().findParsersMatching(messages);
            for (int i = 0; i < parsers.size(); i++) {
                Parser parser = parsers.get(i);
                // Every matching parser is tried, not only the first. A parser counts as processed
                // when its returned row list is non-empty.
                List matchedRows = App.services.getParserEngine().parseMessage(smsParameters, parser);
                if (!(matchedRows.size() > 0)) continue;
                // Extensions get one notification for each parser that produced rows, carrying
                // that parser's id.
                ExtensionAdapter.sendDataUpdated(3, service.getApplicationContext(), parser.getId());
                processed = true;
            }
            // The cache is cleared and widgets are updated once, after the loop and only if some
            // parser matched. This drops values that parseGroup and parseVariable cached before
            // the new message.
            if (processed) {
                App.services.getCache().clearCache();
                App.services.getLauncher().updateWidgets();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return processed;
    }


    @Override
    public boolean importParser(ExternalParserData parserData) {
        boolean result = false;
        try {
            HashMap<String, String> idMapping = new HashMap<>();
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            builder.setDateFormat("dd-MM-yyyy HH:mm:ss");
            Gson gson = builder.create();
            // The JSON is read into a generic map using the same date format that exportParser
            // writes.
            Map<String, Object> map = gson.fromJson(parserData.getJson(), type);
            Parser newParser = new Parser();
            // The new parser is built from the map with an empty idMapping. The external id and
            // time from the dto then override whatever the JSON held.
            newParser.deserialize(0, map, false, idMapping);
            newParser.setIdExternal(parserData.getIdExternal());
            newParser.setTime(parserData.getTime());
            // An existing parser found for the same external data is deleted before the new one is
            // saved, so importing again replaces it rather than adding a second copy. If save
            // throws after the delete, the method returns false.
            Parser parser = EntityStore.getInstance().findParserByExternal(parserData);
            if (parser != null) {
                EntityStore.getInstance().delete(parser);
            }
            EntityStore.getInstance().save(newParser);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public com.eldebex.smsparser.dto.Parser getParser(String idParser) {
        Converter converter = new Converter();
        com.eldebex.smsparser.dto.Parser resultParser = null;
        try {
            com.eldebex.smsparser.parser.entities.models.Parser p = EntityStore.getInstance().getParser(idParser);
            if (p != null) {
                resultParser = converter.convertParser(p);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultParser;
    }

    @Override
    public com.eldebex.smsparser.dto.Statistic getStatistic(String idStatistic) {
        Converter converter = new Converter();
        com.eldebex.smsparser.dto.Statistic resultStatistic = null;
        try {
            com.eldebex.smsparser.parser.entities.models.Statistic stat = EntityStore.getInstance().getStatistic(idStatistic);
            if (stat != null) {
                // Statistics and tasks need the application context to convert; parsers do not.
                resultStatistic = converter.convertStatistic(service.getApplicationContext(), stat);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultStatistic;
    }

    @Override
    public List getParsers() {
        Converter converter = new Converter();
        List<com.eldebex.smsparser.dto.Parser> parserList = new ArrayList<>();
        try {
            // If conversion throws partway through, the parsers converted so far are returned
            // rather than an empty list. getStatistics and getTasks behave the same way.
            List<com.eldebex.smsparser.parser.entities.models.Parser> parsers = EntityStore.getInstance().getAllParsers();
            for (com.eldebex.smsparser.parser.entities.models.Parser p : parsers) {
                parserList.add(converter.convertParser(p));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parserList;
    }

    @Override
    public List getStatistics() {
        Converter converter = new Converter();
        List<com.eldebex.smsparser.dto.Statistic> statisticList = new ArrayList<>();
        try {
            List<com.eldebex.smsparser.parser.entities.models.Statistic> stats = EntityStore.getInstance().getAllStatistics();
            for (com.eldebex.smsparser.parser.entities.models.Statistic s : stats) {
                statisticList.add(converter.convertStatistic(service.getApplicationContext(), s));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statisticList;
    }

    @Override
    public Task getTask(String idTask) {
        Converter converter = new Converter();
        Task resultTask = null;
        try {
            com.eldebex.smsparser.parser.entities.models.Task t = EntityStore.getInstance().getTask(idTask);
            if (t != null) {
                resultTask = converter.convertTask(service.getApplicationContext(), t);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultTask;
    }

    @Override
    public List getTasks() {
        Converter converter = new Converter();
        List<Task> taskList = new ArrayList<>();
        try {
            List<com.eldebex.smsparser.parser.entities.models.Task> tasks = EntityStore.getInstance().getAllTasks();
            for (com.eldebex.smsparser.parser.entities.models.Task t : tasks) {
                taskList.add(converter.convertTask(service.getApplicationContext(), t));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return taskList;
    }

    @Override
    public boolean runTask(String idTask) {
        boolean result = false;
        try {
            BaseEntity task = EntityStore.getInstance().getTask(idTask);
            if (task != null) {
                // Only the id is passed to the launcher. true means the task was found and
                // launcher.runTask returned without throwing.
                App.services.getLauncher().runTask(task.getId());
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public ExtensionBinder(ExtensionService service) {
        super();
        this.service = service;
    }
}
