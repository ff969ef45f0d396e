/*
 * Parameter is a "Parameters" row holding a Type, an optional Value and an optional Expression,
 * attached to an Extension. It also has an integer Identifier taken from the IdCounter instance
 * that IdCounter.PROVIDER returns for the application context. A new Identifier is drawn by the
 * no-arg constructor, by cloneEntity when cloneCollections is true, and by deserialize when ids
 * are regenerated; each of these needs AppContextHolder.context to be set first. The Parcel
 * constructor restores the stored Identifier instead of drawing one. Identifier and Extension play
 * no part in equals or hashCode.
 */
package com.eldebex.smsparser.parser.entities.models;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.AppContextHolder;
import app.core.ContextProvider;

import app.settings.IdCounter;

@DatabaseTable(tableName = "Parameters")
public class Parameter extends BaseEntity {
    public static final Parcelable.Creator<Parameter> CREATOR = new Parcelable.Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
    public static final String ID_EXTENSION_FIELD_NAME = "idExtension";
    public static final String ID_EXPRESSION_FIELD_NAME = "idExpression";
    @Expose
    @SerializedName("Type")
    @DatabaseField(columnName = "Type", canBeNull = false)
    private Integer Type;
    @Expose
    @SerializedName("Value")
    @DatabaseField(columnName = "Value", canBeNull = true)
    private String Value;
    /**
     * Identifier is not exposed to JSON; when deserialize keeps the old ids, it leaves this field
     * as the instance already had it, such as a value the no-arg constructor drew.
     */
    @DatabaseField(canBeNull = false, columnName = "Identifier")
    private Integer Identifier;
    @DatabaseField(foreign = true, columnName = ID_EXTENSION_FIELD_NAME)
    private Extension Extension;
    @Expose
    @SerializedName("Expression")
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, foreign = true, canBeNull = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Expression Expression;

    /**
     * Every instance made this way takes the next number from the counter, so creating throwaway
     * Parameters still moves the counter forward.
     */
    public Parameter() {
        ContextProvider provider = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        // the application context is a late-initialized property
        if (context == null) {
            // The Kotlin helper always throws UninitializedPropertyAccessException; the throw null
            // that follows only tells the compiler that control stops here.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        Identifier = ((IdCounter) provider.getInstance(context)).nextId();
    }

    /**
     * Reads fields in writeToParcel's order; the Expression uses readValue to match the writeValue
     * on the writing side, and Extension is not carried.
     */
    private Parameter(Parcel in) {
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Value = in.readString();
        Identifier = (Integer) in.readValue(Integer.class.getClassLoader());
        Expression = (Expression) in.readValue((Expression.class.getClassLoader()));
        id = in.readString();
    }

    public Integer geIdentifier() {
        return Identifier;
    }

    public Expression getExpression() {
        return Expression;
    }

    public Extension getExtension() {
        return Extension;
    }

    /**
     * Unboxes Type, so a Parameter whose Type was never set throws NullPointerException here.
     */
    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public void setExpression(Expression expression) {
        Expression = expression;
    }

    public void setExtension(Extension extension) {
        Extension = extension;
    }

    public void setIdentifier(Integer identifier) {
        Identifier = identifier;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Identifier and Extension are not compared, so two parameters with different counter numbers
     * can still be equal.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Parameter)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final Parameter actual = (Parameter) obj;
        return Objects.equals(id, actual.id) &&
                Objects.equals(Type, actual.Type) &&
                Objects.equals(Value, actual.Value) &&
                Objects.equals(Expression, actual.Expression)
                ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Type, Value, Expression);
    }

    @Override
    public BaseEntity cloneEntity(boolean cloneCollections) {
        // The expression is deep-cloned only when present; only when cloneCollections is true does
        // the copy also draw a fresh Identifier, so copies made without it keep what the
        // base-class clone leaves.
        Parameter parameter = (Parameter) super.cloneEntity(cloneCollections);
        if (Expression != null) {
            parameter.setExpression((Expression) Expression.cloneEntity(cloneCollections));
        }
        if (cloneCollections) {
            ContextProvider provider = IdCounter.PROVIDER;
            Context context = AppContextHolder.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            parameter.Identifier = ((IdCounter) provider.getInstance(context)).nextId();
        }
        return parameter;
    }

    @Override
    public HashMap<String, String> deserialize(int gfsKeyPartsLength, Map<String, Object> properties, boolean regenerateUids, HashMap<String, String> uidPairs) {
        {
            this.id = properties.get("id").toString();
            this.Type = ((Double)properties.get("Type")).intValue();
            this.Value = (properties.containsKey("Value")) ? properties.get("Value").toString() : null;
            if (regenerateUids) {
                String newId = UUID.randomUUID().toString();
                uidPairs.put(this.id, newId);
                this.id = newId;
                // Regenerating ids also gives the parameter a fresh Identifier, so an imported
                // parameter never takes the counter number of the one it was copied from.
                ContextProvider provider = IdCounter.PROVIDER;
                Context context = AppContextHolder.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                this.Identifier = ((IdCounter) provider.getInstance(context)).nextId();
            }

            // The nested expression shares uidPairs, and its result is merged back so the ids it
            // regenerates stay visible to the caller.
            if (properties.containsKey("Expression")) {
                Map<String, Object> expression = (Map<String, Object>) properties.get("Expression");
                Expression = new Expression();
                HashMap<String, String> uidPairs1 = Expression.deserialize(gfsKeyPartsLength, expression, regenerateUids, uidPairs);
                uidPairs.putAll(uidPairs1);
            }
            return uidPairs;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: Type, Value, Identifier, Expression, then id.
        parcel.writeValue(Type);
        parcel.writeString(Value);
        parcel.writeValue(Identifier);
        parcel.writeValue(Expression);
        parcel.writeString(id);
    }
}
