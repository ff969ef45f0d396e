/*
 * Models an expression stored in the Expressions table as a collection of operands, each pointing
 * back to its expression. The operand list is rebuilt in three ways: deep cloning, reading from a
 * parcel and deserializing a generic map. Each of these sets every operand's back-reference to the
 * new expression, so children do not keep pointing at the source. During deserialization, id
 * remapping flows through the shared ids map into every operand and its Extension.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "Expressions")
public class Expression extends BaseEntity {
    public static final Parcelable.Creator<Expression> CREATOR = new Parcelable.Creator<Expression>() {
        @Override
        public Expression createFromParcel(Parcel in) {
            return new Expression(in);
        }

        @Override
        public Expression[] newArray(int size) {
            return new Expression[size];
        }
    };
    /**
     * ORMLite loads this eagerly from the operand rows whose foreign key references this
     * expression.
     */
    @ForeignCollectionField(eager = true)
    @SerializedName("ExpressionOperands")
    @Expose
    private Collection<ExpressionOperand> ExpressionOperands;
    public Expression()
    {
        super();
    }
    /**
     * Replaces the list that the shallow clone shares with a fresh list of cloned operands, each
     * relinked to the clone. A null list stays null.
     */
    public BaseEntity cloneEntity(boolean regenerateId) {
        Expression clone = (Expression) super.cloneEntity(regenerateId);
        if (this.ExpressionOperands != null) {
            clone.setExpressionOperands(new ArrayList<ExpressionOperand>());
            for (ExpressionOperand c : this.ExpressionOperands) {
                ExpressionOperand cloneItem = (ExpressionOperand) c.cloneEntity(regenerateId);
                cloneItem.setExpression(clone);
                clone.getExpressionOperands().add(cloneItem);
            }
        }
        return clone;
    }
    /**
     * Reads the id and then the operand list in the order writeToParcel writes them. Operands do
     * not carry their parent in the parcel, so the link is restored here.
     */
    private Expression(Parcel in) {
        id = in.readString();
        ExpressionOperands = unparcelCollection(in, ExpressionOperand.CREATOR);
        if(ExpressionOperands != null) {
            for (ExpressionOperand o : ExpressionOperands) {
                o.setExpression(this);
            }
        }
    }
    /**
     * Takes the id from the map's id entry. With generateNewId, the old id is mapped to a fresh
     * UUID in ids before any operand is read. Operands are replaced only when the list is present
     * and non-empty, so a missing or empty list leaves the current collection untouched.
     */
    public HashMap<String, String> deserialize(int nest, Map<String,Object> map, boolean generateNewId, HashMap<String, String> ids){
        this.id = map.get("id").toString();
        if (generateNewId){
            String newId = UUID.randomUUID().toString();
            ids.put(this.id,newId);
            this.id = newId;
        }
        if (map.containsKey("ExpressionOperands") && ((ArrayList<Map<String,Object>>)map.get("ExpressionOperands")).size()>0){
            ArrayList<ExpressionOperand> expressionOperands = new ArrayList<>();
            for (Map<String,Object> operand : (ArrayList<Map<String,Object>>)map.get("ExpressionOperands")){
                ExpressionOperand e =  new ExpressionOperand();
                e.setExpression(this);
                ids.putAll(e.deserialize(nest, operand, generateNewId,ids));
                expressionOperands.add(e);
            }
            this.ExpressionOperands = expressionOperands;
        }
        return ids;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Expression)) {
            return false;
        } else {
            Expression temp = (Expression) obj;
            // Requires identity, or the same concrete class with an equal id and equal operand
            // collections.
            return super.equals(obj) && Objects.equals(this.id, temp.id) && Objects.equals(this.ExpressionOperands, temp.ExpressionOperands);
        }
    }
    public Collection<ExpressionOperand> getExpressionOperands() {
        return ExpressionOperands;
    }
    @Override
    public int hashCode() {
        // Hashes only the operands. Objects that are equal have equal operands, so they still get
        // equal hashes.
        return Objects.hash(this.ExpressionOperands);
    }
    public void setExpressionOperands(Collection<ExpressionOperand> expressionOperands) {
        ExpressionOperands = expressionOperands;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeString(id);
        parcelCollection(dest, ExpressionOperands);
    }
}
