/*
 * Models an extension attached to an operand: a bag of typed string parameters plus an optional
 * nested Expression. Parameters are looked up by type, and the first match wins. The setParameter
 * overloads convert numbers to strings and by default remove every existing parameter of that type
 * before adding the new one. Each single add sets the parameter's extension to this one. Cloning,
 * reading from a parcel and deserialization rebuild the list and restore those links.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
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

@DatabaseTable(tableName = "Extensions")
public class Extension extends BaseEntity {
    public static final String ID_EXPRESSION_FIELD_NAME = "idExpression";
    public static final Parcelable.Creator<Extension> CREATOR = new Parcelable.Creator<Extension>() {
        @Override
        public Extension createFromParcel(Parcel in) {
            return new Extension(in);
        }

        @Override
        public Extension[] newArray(int size) {
            return new Extension[size];
        }
    };
    /**
     * Optional nested expression, which ORMLite auto-refreshes up to REFRESH_LEVEL levels.
     */
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = REFRESH_LEVEL)
    @SerializedName("Expression")
    @Expose
    private Expression Expression;
    @ForeignCollectionField(eager = true)
    @SerializedName("Parameters")
    @Expose
    private Collection<Parameter> Parameters;
    public Extension()
    {
        super();
    }
    /**
     * Returns a new list of every parameter of that type. The list is empty when there are none or
     * the collection is null, and changing it does not affect Parameters.
     */
    public ArrayList<Parameter> getParameters(int type) {
        ArrayList<Parameter> ret = new ArrayList<>();
        if (this.Parameters != null) {
            for (Parameter c : this.Parameters) {
                if (c.getType() == type) {
                    ret.add(c);
                }
            }
        }
        return ret;
    }
    /**
     * Converts the value to a decimal string, so 5 becomes "5", and replaces any existing
     * parameters of that type.
     */
    public void setParameter(int type, int value) {
        this.setParameter(type, String.valueOf(value));
    }
    /**
     * Reads in the order writeToParcel writes: nested Expression, id, then parameters, each
     * relinked to this extension.
     */
    private Extension(Parcel in) {
        Expression = (Expression) in.readValue(Expression.class.getClassLoader());
        id = in.readString();
        Parameters = unparcelCollection(in, Parameter.CREATOR);
        if(Parameters != null) {
            for (Parameter o : Parameters) {
                o.setExtension(this);
            }
        }
    }
    public Collection<Parameter> getParameters() {
        return Parameters;
    }
    public void setParameter(int type, int value, boolean prepare) {
        this.setParameter(type, String.valueOf(value), prepare);
    }
    /**
     * String.valueOf gives "2.5" for 2.5, "2.0" for 2.0 and "null" for a null Double. The result
     * replaces existing parameters of that type.
     */
    public void setParameter(int type, Double v) {
        this.setParameter(type, String.valueOf(v));
    }
    public void setParameter(int type, String value) {
        this.setParameter(type, value, true);
    }
    /**
     * With prepared true, all parameters of this type are removed first, so exactly one remains.
     * With false, the new one is added alongside any existing ones. For example, if type 3 holds
     * "a", setParameter(3, "b", false) keeps both values, while setParameter(3, "b", true) keeps
     * only "b".
     */
    public void setParameter(int type, String v, boolean prepared) {
        if (Parameters == null) {
            Parameters = new ArrayList<Parameter>();
        }
        if (prepared) {
            this.deleteParameter(type);
        }
        Parameter p = new Parameter();
        p.setType(type);
        Parameters.add(p);
        p.setValue(v);
        p.setExtension(this);
    }
    /**
     * Adds without removing parameters of the same type, so getParameter still returns the
     * earliest one.
     */
    public void setParameter(Parameter p) {
        if (Parameters == null) {
            Parameters = new ArrayList<>();
        }
        Parameters.add(p);
        p.setExtension(this);
    }
    /**
     * A null collection stays null rather than becoming an empty list.
     */
    public void clearParameters() {
        if (this.Parameters != null) {
            this.Parameters.clear();
        }
    }
    /**
     * Deep-copies the parameters, linking each copy to the clone, and clones the nested
     * Expression. regenerateId is passed down so that ids across the whole subtree are renewed
     * together.
     */
    public BaseEntity cloneEntity(boolean regenerateId) {
        Extension clone = (Extension) super.cloneEntity(regenerateId);
        if (this.Parameters != null) {
            clone.setParameters(new ArrayList<Parameter>());
            for (Parameter c : this.Parameters) {
                Parameter cloneItem = (Parameter) c.cloneEntity(regenerateId);
                cloneItem.setExtension(clone);
                clone.getParameters().add(cloneItem);
            }

        }
        if (this.Expression != null) {
            clone.setExpression((Expression)this.Expression.cloneEntity(regenerateId));
        }
        return clone;
    }
    /**
     * Each pass removes the first parameter of that type and stops once getParameter returns null,
     * so every duplicate is removed.
     */
    public void deleteParameter(int type) {
        if (this.Parameters != null) {
            while (true) {
                Parameter p = this.getParameter(type);
                if (p == null) {
                    return;
                }
                Parameters.remove(p);
            }
        }
    }
    /**
     * The old id is remapped before the nested Expression and the parameters are read, so they see
     * the mapping. A missing or empty Parameters list leaves the current collection in place.
     */
    public HashMap<String, String> deserialize(int nest, Map<String,Object> map, boolean generateNewId, HashMap<String, String> ids){
        this.id = map.get("id").toString();
        if (generateNewId){
            String newId = UUID.randomUUID().toString();
            ids.put(this.id,newId);
            this.id = newId;
        }
        if(map.containsKey("Expression")) {
            Map<String,Object> m = (Map<String,Object>) map.get("Expression");
            this.Expression = new Expression();
            ids.putAll(this.Expression.deserialize(nest, m, generateNewId, ids));
        }
        if (map.containsKey("Parameters") && ((ArrayList<Map<String,Object>>)map.get("Parameters")).size()>0){
            ArrayList<Parameter> parameters = new ArrayList<>();
            for (Map<String,Object> parameter : (ArrayList<Map<String,Object>>)map.get("Parameters")){
                Parameter p = new Parameter();
                p.setExtension(this);
                ids.putAll(p.deserialize(nest, parameter, generateNewId,ids));
                parameters.add(p);
            }
            this.Parameters = parameters;
        }
        return ids;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Extension)) {
            return false;
        } else {
            Extension temp = (Extension) obj;
            // Requires the same concrete class, an equal id, an equal nested Expression and equal
            // parameter collections.
            return super.equals(obj) && Objects.equals(this.id, temp.id) && Objects.equals(this.Expression, temp.Expression) && Objects.equals(this.Parameters, temp.Parameters);
        }
    }
    public Expression getExpression() {
        return this.Expression;
    }
    /**
     * Returns the first match in collection order, or null.
     */
    public Parameter getParameter(int type) {
        if (Parameters != null) {
            for (Parameter c : Parameters) {
                if (c.getType() == type) {
                    return c;
                }
            }
        }
        return null;
    }
    public boolean hasParameter(int type) {
        if (Parameters != null) {
            for (Parameter c : this.Parameters) {
                if (c.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public int hashCode() {
        // Leaves out id. Equal objects still match on the fields hashed here, so they hash
        // equally.
        return Objects.hash(Expression, Parameters);
    }
    public void setExpression(Expression expression) {
        this.Expression = expression;
    }
    public void setParameters(Collection<Parameter> parameters) {
        Parameters = parameters;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null Expression and stores its class for readValue.
        dest.writeValue(Expression);
        dest.writeString(id);
        parcelCollection(dest, Parameters);
    }
}
