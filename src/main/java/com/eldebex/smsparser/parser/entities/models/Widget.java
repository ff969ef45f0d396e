/*
 * Stores a widget row through ORMLite, linking a required Expression and an optional Extension as
 * foreign rows, and carries the widget between Android components as a Parcelable. Import goes
 * through deserialize, which rebuilds the nested Extension and Expression from a map. When
 * inserting, it gives each of them a new UUID and records old-to-new ids in a shared buffer.
 * cloneEntity copies through the base class, then swaps in clones of the nested entities. The
 * RemoteViews field lives only in memory: it has no column and is not parcelled.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type Widget.
 */
@DatabaseTable(tableName = "Widgets")
public class Widget extends BaseEntity {

	/**
	 * The constant DELETED_FIELD_NAME.
	 */
	public final static String DELETED_FIELD_NAME = "Deleted";
	/**
	 * The constant ID_WIDGET_FIELD_NAME.
	 */
	public final static String ID_WIDGET_FIELD_NAME = "idWidget";
	/**
	 * The constant ID_EXTENSION_FIELD_NAME.
	 */
	public final static String ID_EXTENSION_FIELD_NAME = "idExtension";
	/**
	 * The constant ID_EXPRESSION_FIELD_NAME.
	 */
	public final static String ID_EXPRESSION_FIELD_NAME = "idExpression";

	@DatabaseField(columnName = DELETED_FIELD_NAME, canBeNull = false)
	@SerializedName("Deleted")
	@Expose
	private boolean Deleted;
	@DatabaseField(columnName = ID_WIDGET_FIELD_NAME, canBeNull = false)
	@SerializedName("idWidget")
	@Expose
	private Integer idWidget;
	/**
	 * With foreignAutoRefresh, ORMLite loads the whole Extension row when a Widget is read, not
	 * just its id. maxForeignAutoRefreshLevel caps how deep such nested loading goes. This column
	 * may be null, unlike the Expression column below.
	 */
	@DatabaseField(columnName = ID_EXTENSION_FIELD_NAME, canBeNull = true, maxForeignAutoRefreshLevel = 100, foreign = true, foreignAutoRefresh = true)
	@SerializedName("Extension")
	@Expose
	private Extension Extension;
	@DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, canBeNull = false, maxForeignAutoRefreshLevel = 100, foreign = true, foreignAutoRefresh = true)
	@SerializedName("Expression")
	@Expose
	private Expression Expression;

	/**
	 * The Parcel constructor and writeToParcel must handle fields in the same order: Deleted,
	 * idWidget, Extension, Expression, id.
	 */
	public final static Parcelable.Creator<Widget> CREATOR = new Parcelable.Creator<Widget>() {

		@Override
		public Widget createFromParcel(Parcel parcel) {
			return new Widget(parcel);
		}

		@Override
		public Widget[] newArray(int size) {
			return new Widget[size];
		}
	};
	/**
	 * This has no database column and is not written to a Parcel, so a Widget loaded from the
	 * table or unparcelled has a null view until setView is called.
	 */
	private RemoteViews view;

	/**
	 * Instantiates a new Widget.
	 */
	public Widget() {
		
	}

	/**
	 * Instantiates a new Widget.
	 *
	 * @param in the in
	 */
	private Widget(Parcel in) {
		// Reads follow writeToParcel's order exactly; any reordering would assign values to the
		// wrong fields. The boxed Boolean from readValue is unboxed into the primitive field.
		Deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
		idWidget = (Integer) in.readValue(Integer.class.getClassLoader());
		Extension = (Extension) in.readParcelable(Extension.class.getClassLoader());
		Expression = (Expression) in.readParcelable(Expression.class.getClassLoader());
		id = in.readString();
	}

	@Override
	public BaseEntity cloneEntity(boolean imp) {
		// The base class makes the copy. Each non-null nested entity is then replaced with the
		// result of its own cloneEntity, passing the same imp flag.
		Widget entity = (Widget) super.cloneEntity(imp);
		if (Extension != null) {
			Extension clonedEntity = (Extension) Extension.cloneEntity(imp);
			entity.setExtension(clonedEntity);
		}

		if (Expression != null) {
			Expression clonedEntity = (Expression) Expression.cloneEntity(imp);
			entity.setExpression(clonedEntity);
		}
		return entity;
	}

	@Override
	public HashMap<String, String> deserialize(int exportVersion, Map<String, Object> map, boolean insert, HashMap<String, String> replacedIdBuffer) {
		// The map must have an "id" entry, since toString on a missing value throws
		// NullPointerException.
		id = map.get("id").toString();
		Deleted = (Boolean) map.get(DELETED_FIELD_NAME);
		// idWidget is never taken from the map; it is set to -1 whatever the map holds.
		idWidget = -1;

		// On insert the row gets a fresh UUID and the old id is recorded. For example, an imported
		// id "w1" becomes a random UUID u, and the buffer gains "w1" -> u, so whoever holds the
		// returned buffer can map old ids to new ones.
		if (insert) {
			String uuid = UUID.randomUUID().toString();
			replacedIdBuffer.put(id, uuid);
			id = uuid;
		}

		if (map.containsKey("Extension")) {
			Map objectMap = (Map) map.get("Extension");
			Extension = new Extension();
			// Each child writes into the same buffer and returns a map that is merged back. All id
			// replacements from this widget and its children therefore end up in the one returned
			// map.
			HashMap<String, String> replacement = Extension.deserialize(exportVersion, objectMap, insert, replacedIdBuffer);
			replacedIdBuffer.putAll(replacement);
		}

		if (map.containsKey("Expression")) {
			Map objectMap = (Map) map.get("Expression");
			Expression = new Expression();
			HashMap<String, String> replacement = Expression.deserialize(exportVersion, objectMap, insert, replacedIdBuffer);
			replacedIdBuffer.putAll(replacement);
		}

		return replacedIdBuffer;
	}

	/**
	 * Gets expression.
	 *
	 * @return the expression
	 */
	public Expression getExpression() {
		return Expression;
	}

	/**
	 * Gets extension.
	 *
	 * @return the extension
	 */
	public Extension getExtension() {
		return Extension;
	}

	/**
	 * Get id widget integer.
	 *
	 * @return the integer
	 */
	public Integer getIdWidget() {
		return idWidget;
	}

	/**
	 * Gets view.
	 *
	 * @return the view
	 */
	public RemoteViews getView() {
		return view;
	}

	/**
	 * Is deleted boolean.
	 *
	 * @return the boolean
	 */
	public boolean isDeleted() {
		return Deleted;
	}

	/**
	 * Sets deleted.
	 *
	 * @param deleted the deleted
	 */
	public void setDeleted(boolean deleted) {
		Deleted = deleted;
	}

	/**
	 * Sets expression.
	 *
	 * @param expression the expression
	 */
	public void setExpression(Expression expression) {
		Expression = expression;
	}

	/**
	 * Sets extension.
	 *
	 * @param extension the extension
	 */
	public void setExtension(Extension extension) {
		Extension = extension;
	}

	/**
	 * Sets id widget.
	 *
	 * @param idWidget the id widget
	 */
	public void setIdWidget(Integer idWidget) {
		this.idWidget = idWidget;
	}

	/**
	 * Sets view.
	 *
	 * @param view the view
	 */
	public void setView(RemoteViews view) {
		this.view = view;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(Deleted);
		dest.writeValue(idWidget);
		dest.writeParcelable(Extension, flags);
		dest.writeParcelable(Expression, flags);
		dest.writeString(id);
	}
}
