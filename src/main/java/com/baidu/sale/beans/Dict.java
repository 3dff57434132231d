/*
 * ORMLite maps this class to the DICT table, one column per annotated field, with id as the
 * primary key. ORMLite builds each row it reads through the no-argument constructor, so that
 * constructor must stay; the other one lets code create entries with all five values.
 */
package com.baidu.sale.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据字典: one entry of a type, found by name or by its value (code), ordered by viewOrder.
 */
@DatabaseTable(tableName = "DICT")
public class Dict {
	@DatabaseField(id = true, columnName = "_ID")
	private String id;
	@DatabaseField(columnName = "TYPE_CODE")
	private String typeCode;
	@DatabaseField(columnName = "_NAME")
	private String name;
	@DatabaseField(columnName = "_VALUE")
	private String value;
	/**
	 * A primitive int, so it always has a value, 0 when never set.
	 */
	@DatabaseField(columnName = "VIEW_ORDER")
	private int viewOrder;

	public Dict() {
	}

	public Dict(String id, String typeCode, String name, String value, int viewOrder) {
		this.id = id;
		this.typeCode = typeCode;
		this.name = name;
		this.value = value;
		this.viewOrder = viewOrder;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
