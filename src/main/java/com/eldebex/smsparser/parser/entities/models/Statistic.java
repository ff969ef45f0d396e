/*
 * Defines a statistic stored in the Statistics table, with a type code, a caption, a required
 * expression and an optional extension. It can be loaded through ORMLite, rebuilt from a parsed
 * map by deserialize, copied by cloneEntity, or passed between Android components as a Parcelable.
 * deserialize builds the nested Extension and Expression by calling their own deserialize with the
 * same id-replacement map. All ids remapped during one import therefore collect in a single map.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@DatabaseTable(tableName = "Statistics")
public class Statistic extends BaseEntity {
    /**
     * Column name of the expression foreign key. The Expression field's annotation below reuses
     * it, so queries and the mapping share one string.
     */
    public final static String ID_EXPRESSION_FIELD_NAME = "idExpression";

    public Statistic() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: Value, Type, Caption, Extension,
     * Expression, id. Changing one side without the other shifts every later read.
     */
    private Statistic(Parcel in) {
        Value = in.readString();
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Caption = in.readString();
        Extension = in.readParcelable(Extension.class.getClassLoader());
        Expression = in.readParcelable(Expression.class.getClassLoader());
        id = in.readString();
    }

    /**
     * Runtime-only value with no ORMLite or Gson annotation, so it is not a table column and
     * travels only through the parcel.
     */
    private String Value;

    @Override
    public BaseEntity cloneEntity(boolean isDeep) {
        // The base class makes the copy. The nested Extension and Expression are then cloned with
        // the same isDeep flag and set on the copy. A null child leaves whatever the base copy
        // holds.
        Statistic clone = (Statistic) super.cloneEntity(isDeep);

        if (Extension != null) {
            clone.setExtension((Extension) Extension.cloneEntity(isDeep));
        }
        if (Expression != null) {
            clone.setExpression((Expression) Expression.cloneEntity(isDeep));
        }

        return clone;
    }

    public String getCaption() {
        return Caption;
    }

    public Expression getExpression() {
        return Expression;
    }

    public Extension getExtension() {
        return Extension;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException while Type is still null, as it
     * is after the no-argument constructor.
     */
    public int getType() {
        return Type;
    }

    /**
     * Maps type codes 1 to 5 to localized captions through string resources. Any other code, such
     * as 0 or 6, matches no case and returns the empty string.
     */
    public String getTypeCaption(Context context) {
        String FunctionName = "";

        // string resource ids of the statistic type captions
        switch (getType()) {
            case 1:
                FunctionName = context.getResources().getString(2131886542);
                break;
            case 2:
                FunctionName = context.getResources().getString(2131886545);
                break;
            case 3:
                FunctionName = context.getResources().getString(2131886544);
                break;
            case 4:
                FunctionName = context.getResources().getString(2131886546);
                break;
            case 5:
                FunctionName = context.getResources().getString(2131886543);
                break;
        }

        return FunctionName;
    }

    public String getValue() {
        return Value;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setExpression(Expression expression) {
        Expression = expression;
    }

    public void setExtension(Extension extension) {
        Extension = extension;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Required type code, the value getTypeCaption switches on.
     */
    @Expose
    @SerializedName(value = "Type")
    @DatabaseField(columnName = "Type", canBeNull = false)
    private Integer Type;
    @Expose
    @SerializedName(value = "Caption")
    @DatabaseField(columnName = "Caption", canBeNull = false)
    private String Caption;

    public static final String ID_EXTENSION_FIELD_NAME = "idExtension";
    /**
     * Optional foreign key. With foreignAutoRefresh, ORMLite loads the referenced Extension row
     * whenever a statistic is read, following nested references up to 100 levels.
     */
    @Expose
    @SerializedName(value = "Extension")
    @DatabaseField(columnName = ID_EXTENSION_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Extension Extension;

    /**
     * Required foreign key to the expression, auto-loaded the same way as Extension.
     */
    @Expose
    @SerializedName(value = "Expression")
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Expression Expression;


    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean UpdateIds, HashMap<String, String> idForReplace) {
        // id, Type and Caption are read without checks, so a missing key throws
        // NullPointerException. Type must arrive as a Double, e.g. 2.0 becomes 2.
        id = map.get("id").toString();
        Type = ((Double) map.get("Type")).intValue();
        Caption = map.get("Caption").toString();

        // With UpdateIds, the imported id is replaced by a fresh random UUID and the old-to-new
        // pair is recorded. Entities read later in the same import can then remap references to
        // this statistic.
        if (UpdateIds) {
            String nId = UUID.randomUUID().toString();
            idForReplace.put(id, nId);
            id = nId;
        }

        if (map.containsKey("Extension")) {
            Map<String, Object> extMap = (Map<String, Object>) map.get("Extension");
            // A fresh Extension is attached before it is filled, and the id replacements it
            // returns are merged into the shared map.
            Extension ext = new com.eldebex.smsparser.parser.entities.models.Extension();
            Extension = ext;
            idForReplace.putAll(ext.deserialize(version, extMap, UpdateIds, idForReplace));
        }

        if (map.containsKey("Expression")) {
            Map<String, Object> eMap = (Map<String, Object>) map.get("Expression");
            Expression exp = new com.eldebex.smsparser.parser.entities.models.Expression();
            Expression = exp;
            idForReplace.putAll(exp.deserialize(version, eMap, UpdateIds, idForReplace));

            // A top-level CalculationType is pushed down to every operand of the new expression.
            // Each operand gets an Extension, created if it has none, with parameter 48 set to the
            // integer value; e.g. CalculationType 2.0 sets 48 to 2 on all operands. The key is
            // ignored when Expression is absent.
            if (map.containsKey("CalculationType")) {

                if (Expression.getExpressionOperands().size() > 0) {
                    for (ExpressionOperand expressionOperand : Expression.getExpressionOperands()) {
                        Extension e = expressionOperand.getExtension();
                        if (e == null) {
                            e = new com.eldebex.smsparser.parser.entities.models.Extension();
                            expressionOperand.setExtension(e);
                        }

                        e.setParameter(48, ((Double) map.get("CalculationType")).intValue());
                    }
                }
            }
        }
        return idForReplace;
    }

    @Override
    public String toString() {
        // The string form is just the caption, which is null if unset.
        return Caption;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Value);
        dest.writeValue(Type);
        dest.writeString(Caption);
        dest.writeParcelable(Extension, flags);
        dest.writeParcelable(Expression, flags);
        dest.writeString(id);
    }

    /**
     * Factory Android uses to rebuild statistics, and arrays of them, from a parcel through the
     * private constructor.
     */
    public static final Parcelable.Creator<Statistic> CREATOR = new Parcelable.Creator<Statistic>() {
        @Override
        public Statistic createFromParcel(Parcel in) {
            return new Statistic(in);
        }

        @Override
        public Statistic[] newArray(int size) {
            return new Statistic[size];
        }
    };
}
