/*
 * Models a parser definition stored in the Parsers table and exposed to Gson, owning phones,
 * groups, variables and rows as eager foreign collections plus in-memory row results. Three paths
 * build or copy a whole tree. deserialize fills it from a generic map and threads an old-to-new id
 * map through every child. cloneEntity copies it and then rewrites expression operand ids through
 * the same kind of map. The Parcel constructor mirrors writeToParcel field for field, and every
 * path, like the add methods, points children back at this parser.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldebex.smsparser.parser.entities.RowResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "Parsers")
public class Parser extends BaseEntity {

    public static final String ID_EXTERNAL_FIELD_NAME = "idExternal";
    public static final String TIME_FIELD_NAME = "time";

    /**
     * Nullable; cloneEntity resets it, together with time, to null on every copy.
     */
    @DatabaseField(columnName = ID_EXTERNAL_FIELD_NAME, canBeNull = true)
    @Expose
    @SerializedName(ID_EXTERNAL_FIELD_NAME)
    private String idExternal;

    @DatabaseField(columnName = TIME_FIELD_NAME, canBeNull = true)
    @Expose
    @SerializedName(TIME_FIELD_NAME)
    private Long time;

    @DatabaseField(columnName = "Caption", canBeNull = false)
    @Expose
    @SerializedName("Caption")
    private String Caption;

    @DatabaseField(columnName = "Identifier", canBeNull = true)
    @Expose
    @SerializedName("Identifier")
    private String Identifier;

    @DatabaseField(columnName = "IsExpression", canBeNull = false)
    @Expose
    @SerializedName("IsExpression")
    private boolean IsExpression;

    @DatabaseField(columnName = "Image", canBeNull = true)
    @Expose
    @SerializedName("Image")
    private String Image;

    /**
     * Required column; deserialize falls back to 0 when the map has no OrderNumber key, so it is
     * never left empty from that path.
     */
    @DatabaseField(columnName = "OrderNumber", canBeNull = false)
    @Expose
    @SerializedName("OrderNumber")
    private Integer OrderNumber;

    /**
     * Eager foreign collections are loaded with the parser; the four below are also the order in
     * which deserialize and the parcel methods handle children.
     */
    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("Phones")
    private Collection<Phone> Phones;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("Groups")
    private Collection<Group> Groups;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("Variables")
    private Collection<Variable> Variables;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("Rows")
    private Collection<Row> Rows;

    /**
     * Carries no DatabaseField, so it is not stored as a column; it only lives in memory and
     * travels through parcels, and getRowResults creates it on first use.
     */
    private ArrayList<RowResult> RowResults;

    public Parser() {
    }

    // region Overrides

    @Override
    public BaseEntity cloneEntity(boolean withId) {
        // Copies the parser and its four child collections, pointing each child copy at the new
        // parser and recording old-to-new ids for groups and variables. After all children exist,
        // updateReferences rewrites operand ids in the copied variable and row expressions through
        // that map. Example: a row operand naming group g1, whose copy got id g2, ends up naming
        // g2.
        Parser parser = (Parser) super.cloneEntity(withId);
        // A copy never inherits the external id or the time value.
        parser.setIdExternal(null);
        parser.setTime(null);
        HashMap<String, String> exparr = new HashMap<>();
        if (this.Phones != null) {
            parser.setPhones(new ArrayList<>());
            for (Phone phone : this.Phones) {
                Phone clone = (Phone) phone.cloneEntity(withId);
                clone.setParser(parser);
                parser.getPhones().add(clone);
            }
        }
        if (this.Groups != null) {
            parser.setGroups(new ArrayList<>());
            for (Group group : this.Groups) {
                Group clone = (Group) group.cloneEntity(withId);
                clone.setParser(parser);
                parser.getGroups().add(clone);
                // Only group and variable ids go into the map, so an operand naming any other
                // entity keeps its id after copying.
                exparr.put(group.getId(), clone.getId());
            }
        }
        if (this.Variables != null) {
            parser.setVariables(new ArrayList<Variable>());
            for (Variable variable : this.Variables) {
                Variable clone = (Variable) variable.cloneEntity(withId);
                clone.setParser(parser);
                parser.getVariables().add(clone);
                exparr.put(variable.getId(), clone.getId());
            }
        }
        if (this.Rows != null) {
            parser.setRows(new ArrayList<Row>());
            for (Row row : this.Rows) {
                Row clone = (Row) row.cloneEntity(withId);
                clone.setParser(parser);
                parser.getRows().add(clone);
            }
        }
        // Runs last so every group and variable id is already mapped; it walks the copy's
        // variables and rows, not this parser's collections.
        this.updateReferences(parser, exparr);
        return parser;
    }

    /**
     * Fills this parser from a Gson-style map in which numbers arrive as Double, then builds
     * children in the order phones, groups, variables, rows. Each child gets this parser as parent
     * and the shared exparr, and the map it returns is merged back, so ids replaced earlier are
     * already in the map handed to later children. Returns the same exparr instance.
     */
    @Override
    public HashMap<String, String> deserialize(int userId, Map<String, Object> entityMap, boolean isCopy, HashMap<String, String> exparr) {
        // id, Caption, Identifier and IsExpression are read without a containsKey check, so the
        // map must carry them; the other scalar keys fall back to null or 0.
        this.id = entityMap.get("id").toString();
        this.idExternal = entityMap.containsKey("idExternal") ? entityMap.get("idExternal").toString() : null;
        this.Caption = entityMap.get("Caption").toString();
        this.Identifier = entityMap.get("Identifier").toString();
        this.IsExpression = (Boolean) entityMap.get("IsExpression");
        this.Image = entityMap.containsKey("Image") ? entityMap.get("Image").toString() : null;
        // time may arrive as an integer string or in floating form. parseLong is tried first and,
        // on failure, parseDouble with rounding, so "1699.6" becomes 1700. If both fail, time
        // keeps whatever value it had.
        if (entityMap.containsKey("time")) {
            String reserveTime = entityMap.get("time").toString();
            try {
                time = Long.parseLong(reserveTime);
            } catch (Exception exception) {

            }
            if (time == null) {
                try {
                    time = Math.round(Double.parseDouble(reserveTime));
                } catch (Exception exception) {

                }
            }

        }
        // Gson numbers are Double and intValue truncates them: 3.0 gives 3.
        this.OrderNumber = entityMap.containsKey("OrderNumber") ? ((Double) entityMap.get("OrderNumber")).intValue() : 0;
        // For a copy the parser takes a fresh random id and records old id to new id before any
        // child is read, so children receive a map that already holds the parent's mapping.
        if (isCopy) {
            String uid = UUID.randomUUID().toString();
            exparr.put(this.id, uid);
            this.id = uid;
        }

        // Phones
        if (entityMap.containsKey("Phones") && ((ArrayList<Map<String, Object>>) entityMap.get("Phones")).size() > 0) {
            ArrayList<Phone> phones = new ArrayList<>();
            for (Map<String, Object> phoneMap : (ArrayList<Map<String, Object>>) entityMap.get("Phones")) {
                Phone phone = new Phone();
                phone.setParser(this);
                exparr.putAll(phone.deserialize(userId, phoneMap, isCopy, exparr));
                phones.add(phone);
            }
            this.Phones = phones;
        }

        // Groups
        if (entityMap.containsKey("Groups") && ((ArrayList<Map<String, Object>>) entityMap.get("Groups")).size() > 0) {
            ArrayList<Group> collections = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("Groups")) {
                Group coll = new Group();
                coll.setParser(this);
                exparr.putAll(coll.deserialize(userId, col_map, isCopy, exparr));
                collections.add(coll);
            }
            this.Groups = collections;
        }
        // Variables
        if (entityMap.containsKey("Variables") && ((ArrayList<Map<String, Object>>) entityMap.get("Variables")).size() > 0) {
            ArrayList<Variable> columns = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("Variables")) {
                Variable column = new Variable();
                column.setParser(this);
                exparr.putAll(column.deserialize(userId, col_map, isCopy, exparr));
                columns.add(column);
            }
            this.Variables = columns;
        }
// Rows
        if (entityMap.containsKey("Rows") && ((ArrayList<Map<String, Object>>) entityMap.get("Rows")).size() > 0) {
            ArrayList<Row> columns = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("Rows")) {
                Row column = new Row();
                column.setParser(this);
                exparr.putAll(column.deserialize(userId, col_map, isCopy, exparr));
                columns.add(column);
            }
            this.Rows = columns;
        }
        return exparr;
    }

    /**
     * Compares super.equals, id and every persisted field except OrderNumber, child collections
     * included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Parser)) return false;
        if (!super.equals(o)) return false;
        Parser parser = (Parser) o;
        return Objects.equals(this.id, parser.id) &&
                IsExpression == parser.IsExpression &&
                Objects.equals(idExternal, parser.idExternal) &&
                Objects.equals(time, parser.time) &&
                Objects.equals(Caption, parser.Caption) &&
                Objects.equals(Identifier, parser.Identifier) &&
                Objects.equals(Image, parser.Image) &&
                Objects.equals(Phones, parser.Phones) &&
                Objects.equals(Groups, parser.Groups) &&
                Objects.equals(Variables, parser.Variables) &&
                Objects.equals(Rows, parser.Rows);
    }

    public String getCaption() {
        return Caption;
    }

    public Collection<Group> getGroups() {
        return Groups;
    }

    public String getIdExternal() {
        return idExternal;
    }

    public String getIdentifier() {
        return Identifier;
    }

    public String getImage() {
        return Image;
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public Collection<Phone> getPhones() {
        return Phones;
    }

    /**
     * Never returns null: the list is created on first access, which writeToParcel relies on.
     */
    public ArrayList<RowResult> getRowResults() {
        if (this.RowResults == null)
            this.RowResults = new ArrayList<>();
        return RowResults;
    }

    public Collection<Row> getRows() {
        return Rows;
    }

    public Long getTime() {
        return time;
    }

    public Collection<Variable> getVariables() {
        return Variables;
    }

    @Override
    public int hashCode() {
        // Leaves out id and OrderNumber; since equals checks every field hashed here, equal
        // parsers always share a hash.
        return Objects.hash(idExternal, time, Caption, Identifier, IsExpression, Image, Phones, Groups, Variables, Rows);
    }

    public boolean isExpression() {
        return IsExpression;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setExpression(boolean isExpression) {
        this.IsExpression = isExpression;
    }

    public void setGroups(Collection<Group> groups) {
        Groups = groups;
    }

    public void setIdExternal(String idExternal) {
        this.idExternal = idExternal;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setPhones(Collection<Phone> phones) {
        Phones = phones;
    }

    public void setRowResults(ArrayList<RowResult> rowResults) {
        RowResults = rowResults;
    }

    public void setRows(Collection<Row> rows) {
        Rows = rows;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setVariables(Collection<Variable> variables) {
        Variables = variables;
    }

    @Override
    public String toString() {
        // Returns the caption alone, so two parsers with the same caption print the same text.
        return Caption;
    }
    // endregion

    // region Methods

    private Parser(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing either side alone
        // shifts every later value.
        this.idExternal = in.readString();
        this.time = (Long) in.readValue(Long.class.getClassLoader());
        this.Caption = in.readString();
        this.Identifier = in.readString();
        // Written as a boxed Boolean by writeValue and unboxed here into the primitive field.
        this.IsExpression = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.Image = in.readString();
        this.OrderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();

        // Parceled children come back without a parent, so each one is pointed back at this
        // parser.
        this.Phones = unparcelCollection(in, Phone.CREATOR);
        if (this.Phones != null)
            for (Phone phone : this.Phones)
                phone.setParser(this);
        this.Groups = unparcelCollection(in, Group.CREATOR);
        if (this.Groups != null)
            for (Group group : this.Groups)
                group.setParser(this);
        this.Variables = unparcelCollection(in, Variable.CREATOR);
        if (this.Variables != null)
            for (Variable variable : this.Variables)
                variable.setParser(this);
        this.Rows = unparcelCollection(in, Row.CREATOR);
        if (this.Rows != null)
            for (Row row : this.Rows)
                row.setParser(this);
        // RowResults is always rebuilt as a list, empty when none were written.
        this.RowResults = new ArrayList<>();
        in.readTypedList(this.RowResults, RowResult.CREATOR);
    }

    /**
     * Lets Android rebuild a Parser from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<Parser> CREATOR = new Parcelable.Creator<Parser>() {
        @Override
        public Parser createFromParcel(Parcel in) {
            return new Parser(in);
        }

        @Override
        public Parser[] newArray(int size) {
            return new Parser[size];
        }
    };

    /**
     * Walks the expressions of the given parser's variables and rows and remaps operand ids
     * through exparr; ids not in the map stay unchanged.
     */
    private void updateReferences(Parser parser, HashMap<String, String> exparr) {
        if (parser.Variables != null) {
            for (Variable variable : parser.Variables) {
                this.updateReferences(exparr, variable.getExpression());
            }
        }
        if (parser.Rows != null) {
            for (Row row : parser.Rows) {
                this.updateReferences(exparr, row.getExpression());
            }
        }
    }

    /**
     * Replaces an operand's idEntity when it is non-empty and mapped, then recurses into the
     * operand's extension expression, so nested expressions are remapped to any depth. Example:
     * with map v1 to v9, an operand naming v1 becomes v9 while one naming v5 stays v5.
     */
    private void updateReferences(HashMap<String, String> exparr, Expression expression) {
        if (expression != null && expression.getExpressionOperands() != null) {
            for (ExpressionOperand operand : expression.getExpressionOperands()) {
                if (operand.getIdEntity() != null && !operand.getIdEntity().isEmpty() && exparr.containsKey(operand.getIdEntity())) {
                    operand.setIdEntity(exparr.get(operand.getIdEntity()));
                }
                if (operand.getExtension() != null)
                    this.updateReferences(exparr, operand.getExtension().getExpression());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here defines the parcel layout read back by the private constructor.
        out.writeString(this.idExternal);
        out.writeValue(this.time);
        out.writeString(this.Caption);
        out.writeString(this.Identifier);
        out.writeValue(this.IsExpression);
        out.writeString(this.Image);
        out.writeValue(this.OrderNumber);
        out.writeString(this.id);

        parcelCollection(out, this.Phones);
        parcelCollection(out, this.Groups);
        parcelCollection(out, this.Variables);
        parcelCollection(out, this.Rows);
        // Goes through getRowResults so an unset list is written as an empty one.
        out.writeTypedList(this.getRowResults());
    }

    /**
     * Inserts a group, replacing one with the same id. A new group, or a replacement for an entry
     * whose order was negative, gets order size plus one counted after removal: with three other
     * groups it becomes 4. A replacement for an entry with order zero or above keeps the order the
     * incoming group already carries. The group always ends up last with this parser as parent.
     */
    public void addGroup(Group group) {
        if (this.Groups == null)
            this.Groups = new ArrayList<>();
        boolean add = true;
        for (Group _item : this.Groups) {
            if (_item.getId().equals(group.getId())) {
                int order = _item.getOrderNumber();
                // The break right after remove ends the for-each before it advances over the
                // changed collection.
                this.Groups.remove(_item);
                if (order >= 0)
                    add = false;
                break;
            }
        }
        if (add) {
            group.setOrderNumber(Groups.size() + 1);
        }
        group.setParser(this);
        this.Groups.add(group);
    }

    /**
     * Removes the first phone with the same id or the same value, then appends the new one; phones
     * get no order number here.
     */
    public void addPhone(Phone phone) {
        if (this.Phones == null)
            this.Phones = new ArrayList<>();
        for (Phone _item : this.Phones) {
            if (_item.getId().equals(phone.getId()) || _item.getValue().equals(phone.getValue())) {
                this.Phones.remove(_item);
                break;
            }
        }
        phone.setParser(this);
        this.Phones.add(phone);
    }

    /**
     * Same replace-or-append rule as addGroup, keyed on row id, numbering new rows size plus one.
     */
    public void addRow(Row row) {
        if (this.Rows == null)
            this.Rows = new ArrayList<>();
        boolean add = true;
        for (Row _item : this.Rows) {
            if (_item.getId().equals(row.getId())) {
                int order = _item.getOrderNumber();
                this.Rows.remove(_item);
                if (order >= 0)
                    add = false;
                break;
            }
        }
        if (add) {
            row.setOrderNumber(Rows.size() + 1);
        }
        row.setParser(this);
        this.Rows.add(row);
    }

    /**
     * Same replace-or-append rule as addGroup, keyed on variable id, numbering new variables size
     * plus one.
     */
    public void addVariable(Variable variable) {
        if (this.Variables == null)
            this.Variables = new ArrayList<>();
        boolean add = true;
        for (Variable _item : this.Variables) {
            if (_item.getId().equals(variable.getId())) {
                int order = _item.getOrderNumber();
                this.Variables.remove(_item);
                if (order >= 0)
                    add = false;
                break;
            }
        }
        if (add) {
            variable.setOrderNumber(Variables.size() + 1);
        }
        variable.setParser(this);
        this.Variables.add(variable);
    }

// endregion
}
