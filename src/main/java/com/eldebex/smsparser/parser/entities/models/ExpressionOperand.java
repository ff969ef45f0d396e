/*
 * Models one operand row of an expression: its type, its order position, an optional referenced
 * entity id or literal value, and an optional Extension. Each public constructor, a clone with a
 * fresh id and a deserialization with fresh ids all draw a numeric Identifier from IdCounter. This
 * is separate from the UUID string id. The parent Expression is held only as a foreign key and
 * back-reference: the parent sets it, and it is neither parcelled nor compared. The Extension is
 * parcelled, cloned and deserialized together with the operand.
 */
package com.eldebex.smsparser.parser.entities.models;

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

import app.settings.IdCounter;

@DatabaseTable(tableName = "ExpressionOperands")
public class ExpressionOperand extends BaseEntity {
    public static final Parcelable.Creator<ExpressionOperand> CREATOR = new Parcelable.Creator<ExpressionOperand>() {
        @Override
        public ExpressionOperand createFromParcel(Parcel in) {
            return new ExpressionOperand(in);
        }

        @Override
        public ExpressionOperand[] newArray(int size) {
            return new ExpressionOperand[size];
        }
    };
    /**
     * Column names of the two foreign keys. Extension uses the same idExpression name for its own
     * column.
     */
    public static final String ID_EXPRESSION_FIELD_NAME = "idExpression";
    public static final String ID_EXTENSION_FIELD_NAME = "idExtension";
    @DatabaseField(columnName = "Type", canBeNull = false)
    @Expose
    @SerializedName("Type")
    private Integer Type;
    @DatabaseField(columnName = "idEntity", canBeNull = true)
    @Expose
    @SerializedName("idEntity")
    private String idEntity;
    @DatabaseField(columnName = "Value", canBeNull = true)
    @Expose
    @SerializedName("Value")
    private String Value;
    @DatabaseField(columnName = "OrderNumber", canBeNull = false)
    @SerializedName("OrderNumber")
    @Expose
    private Integer OrderNumber;
    /**
     * Stored only as a foreign key and not exposed to Gson, so the JSON form carries no parent
     * link and the parent must set it.
     */
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, foreign = true)
    private Expression Expression;
    /**
     * Not exposed to Gson. Its value comes from IdCounter, never from the deserialized map.
     */
    @DatabaseField(columnName = "Identifier", canBeNull = false)
    private Integer Identifier;
    /**
     * ORMLite auto-refreshes this up to REFRESH_LEVEL nested levels when the operand is loaded.
     */
    @DatabaseField(columnName = ID_EXTENSION_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh=true, maxForeignAutoRefreshLevel = REFRESH_LEVEL)
    @SerializedName("Extension")
    @Expose
    private Extension Extension;

    public ExpressionOperand()
    {
        super();
        this.Identifier = IdCounter.PROVIDER.getInstance(AppContextHolder.getContext()).nextId();
    }
    /**
     * The Extension is cloned deeply, but the Expression back-reference is copied as is;
     * Expression.cloneEntity relinks it afterwards. A fresh Identifier is drawn only together with
     * a fresh id.
     */
    public BaseEntity cloneEntity(boolean regenerateId) {
        ExpressionOperand clone = (ExpressionOperand) super.cloneEntity(regenerateId);
        if(this.Extension!= null)
        {
            clone.setExtension((Extension)this.Extension.cloneEntity(regenerateId));
        }
        if(regenerateId)
            clone.Identifier = IdCounter.PROVIDER.getInstance(AppContextHolder.getContext()).nextId();
        return clone;
    }
    public HashMap<String, String> deserialize(int nest, Map<String,Object> map, boolean generateNewId, HashMap<String, String> ids){
        this.id = map.get("id").toString();
        // Numbers in the generic map arrive as Double and are truncated by intValue, so 2.0
        // becomes 2. A missing Type or OrderNumber makes the unboxing throw.
        this.Type = ((Double)map.get("Type")).intValue();
        this.OrderNumber = ((Double)map.get("OrderNumber")).intValue();
        // An absent key leaves idEntity or Value null.
        this.idEntity = map.containsKey("idEntity")? map.get("idEntity").toString() : null;
        this.Value = map.containsKey("Value")? map.get("Value").toString() : null;
        if (generateNewId){
            String newId = UUID.randomUUID().toString();
            ids.put(this.id,newId);
            this.id = newId;
            this.Identifier = IdCounter.PROVIDER.getInstance(AppContextHolder.getContext()).nextId();
            // idEntity is rewritten only when its old id was already remapped earlier in the same
            // pass. A reference to an entity that is read later keeps its old id.
            if(ids.containsKey(this.idEntity)){
                this.idEntity = ids.get(this.idEntity);
            }
        }
        // The Extension is rebuilt from its nested map using the same ids map, so its remappings
        // are visible to siblings read after it.
        if(map.containsKey("Extension")) {
            Map<String,Object> m = (Map<String,Object>) map.get("Extension");
            this.Extension = new Extension();
            ids.putAll(this.Extension.deserialize(nest, m, generateNewId, ids));
        }
        return ids;
    }
    public ExpressionOperand(int type) {
        this.Type = type;
        this.Identifier = IdCounter.PROVIDER.getInstance(AppContextHolder.getContext()).nextId();
    }
    public ExpressionOperand(int type, String idEntity) {
        this.Type = type;
        this.idEntity = idEntity;
        this.Identifier = IdCounter.PROVIDER.getInstance(AppContextHolder.getContext()).nextId();
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. Expression stays null until the
     * parent sets it.
     */
    private ExpressionOperand(Parcel in) {
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        idEntity = in.readString();
        Value = in.readString();
        OrderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        Identifier = (Integer) in.readValue(Integer.class.getClassLoader());
        Extension = (Extension) in.readValue(Extension.class.getClassLoader());
        id = in.readString();
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ExpressionOperand)) {
            return false;
        } else {
            ExpressionOperand temp = (ExpressionOperand) obj;
            // Compares every stored field except Identifier and the parent Expression.
            return super.equals(obj) &&
                    Objects.equals(id, temp.id) &&
                    Objects.equals(Type, temp.Type) &&
                    Objects.equals(idEntity, temp.idEntity) &&
                    Objects.equals(Value, temp.Value) &&
                    Objects.equals(OrderNumber, temp.OrderNumber) &&
                    Objects.equals(Extension, temp.Extension);
        }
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
    public String getIdEntity() {
        return idEntity;
    }
    public Integer getOrderNumber() {
        return OrderNumber;
    }
    /**
     * Unboxes Type, so calling this before Type is set throws NullPointerException.
     */
    public int getType() {
        return Type;
    }
    public String getValue() {
        return Value;
    }
    @Override
    public int hashCode() {
        // Uses the fields compared in equals, minus id, so equal operands hash equally.
        return Objects.hash(Type, idEntity, Value, OrderNumber, Extension);
    }
    public void setExpression(Expression expression) {
        Expression = expression;
    }
    public void setExtension(Extension extension) {
        Extension = extension;
    }
    public void setIdEntity(String idEntity) {
        this.idEntity = idEntity;
    }
    public void setIdentifier(Integer v) {
        this.Identifier = v;
    }
    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }
    public void setType(int type) {
        Type = type;
    }
    public void setValue(String value) {
        Value = value;
    }
    @Override
    public void writeToParcel(Parcel dest, int param) {
        dest.writeValue(Type);
        dest.writeString(idEntity);
        dest.writeString(Value);
        dest.writeValue(OrderNumber);
        dest.writeValue(Identifier);
        // writeValue records the Extension's class so that readValue can rebuild it, and it also
        // accepts null.
        dest.writeValue(Extension);
        dest.writeString(id);
    }
}
