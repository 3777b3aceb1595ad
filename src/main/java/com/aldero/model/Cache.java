/*
 * Maps one cached entry to an ORMLite row in the configured cache table; the bytes live either in
 * the row or in a file, as flag says.
 */
package com.aldero.model;

import com.aldero.constants.Config;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the "cache" table of CacheHandler. The column names are those CacheHandler queries
 * and its raw SQL reads (key, contentLength, alterTime, flag). flag true: the bytes are in
 * content; flag false: they are in the file "<key>.dat" and content is not read.
 */
@DatabaseTable(tableName = Config.DATABASE_CACHE_TABLE)
public class Cache extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed because CacheHandler finds rows by key.
	 */
	@DatabaseField(index = true)
	public String key;

	/**
	 * Stored as a blob.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] content;

	/**
	 * Payload size in bytes, summed by CacheHandler.getDataBaseSize.
	 */
	@DatabaseField
	public long contentLength;

	/**
	 * Time of the last write (System.currentTimeMillis), used to expire the oldest rows.
	 */
	@DatabaseField
	public long alterTime;

	@DatabaseField
	public boolean flag;

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public Cache() {
	}
}
