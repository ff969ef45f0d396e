/*
 * Opens the SQLite database "Parser.db" at schema version 2 through OrmLite and creates tables for
 * eighteen model classes on first run. onUpgrade walks old versions one step at a time. Its only
 * step, 1 to 2, rebuilds the Parsers table with an OrderNumber column and numbers the existing
 * rows. All three methods turn OrmLite's checked SQLException into IllegalStateException, so
 * callers get an unchecked failure.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.sql.SQLException;

public final class ParserDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public ParserDatabaseHelper(Context context) {
        // A null cursor factory uses the default one. Raising the version makes the platform call
        // onUpgrade with the stored and new numbers, so a new version needs a matching branch
        // there.
        super(context, "Parser.db", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource source) {
        // The platform runs onCreate inside a transaction, so rethrowing a failure partway through
        // rolls back the tables already created.
        try {
            TableUtils.createTable(source, Parser.class);
            TableUtils.createTable(source, Phone.class);
            TableUtils.createTable(source, Group.class);
            TableUtils.createTable(source, Expression.class);
            TableUtils.createTable(source, ExpressionOperand.class);
            TableUtils.createTable(source, Extension.class);
            TableUtils.createTable(source, Parameter.class);
            TableUtils.createTable(source, Variable.class);
            TableUtils.createTable(source, Row.class);
            TableUtils.createTable(source, ParserHistory.class);
            TableUtils.createTable(source, GroupHistory.class);
            TableUtils.createTable(source, VariableHistory.class);
            TableUtils.createTable(source, RowHistory.class);
            TableUtils.createTable(source, Period.class);
            TableUtils.createTable(source, Profile.class);
            TableUtils.createTable(source, Task.class);
            TableUtils.createTable(source, Widget.class);
            TableUtils.createTable(source, Statistic.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource source, int version, int newVersion) {
        // Each pass handles one version step. Going from 1 to 2 runs once with version 1, and a
        // jump over several versions applies each step in turn.
        for (; version < newVersion; version++) {
            // Reset on every step, so numbering starts at 1 for each migration.
            int orderNumber = 1;
            if (version == 1) {
                try {
                    // Renaming keeps the old rows while createTable builds the new schema under
                    // the original name.
                    database.execSQL("ALTER TABLE Parsers RENAME TO Parsers_old;");
                    TableUtils.createTable(source, Parser.class);
                    // Copies every old column by name and fills OrderNumber with 0 as a
                    // placeholder. The loop below overwrites it for each row.
                    database.execSQL("INSERT INTO Parsers (id, idExternal, Caption, Identifier, IsExpression, Image, time, OrderNumber) SELECT id, idExternal, Caption, Identifier, IsExpression, Image, time, 0 FROM Parsers_old;");
                    // No ORDER BY, so rows are numbered in the order SQLite returns them: three
                    // rows get 1, 2 and 3.
                    Cursor cursor = database.query("Parsers", new String[]{"id"}, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            ContentValues values = new ContentValues();
                            values.put("OrderNumber", Integer.valueOf(orderNumber));
                            // Matches one row by its id, read as a string for the bound argument.
                            database.update("Parsers", values, "id = ?", new String[]{cursor.getString(0)});
                            orderNumber++;
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    // Dropped only after every row has been copied and renumbered.
                    database.execSQL("DROP TABLE Parsers_old;");
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * EntityStore's DAO getters run inside their callers' try blocks, which catch Exception; a
     * failed lookup reaches those catches as an unchecked exception.
     */
    @Override
    public final <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
