package com.aldero.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

	/**
	 * ORMLite assigns this id on insert. It stays 0 until the row is created.
	 */
	@DatabaseField(columnName = "id", dataType = DataType.INTEGER, generatedId = true)
	public int id;
	
	protected BaseModel() {
	}
}
