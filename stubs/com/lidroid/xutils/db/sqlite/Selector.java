/*
 * Unlike xUtils, which writes values into the SQL text, this stub binds them as arguments, and
 * booleans become "1" or "0". Each operator other than "in" and "=" takes one value, where xUtils
 * also takes a pair for between.
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 (not served by any registry): query on one entity table for DbUtils.
 * Conditions are joined with AND; operators "=" and "in" (array or list value); values are bound.
 */
public class Selector {
	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderBy = "";
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		return and(columnName, op, value);
	}

	public Selector and(String columnName, String op, Object value) {
		where.append(where.length() == 0 ? " WHERE \"" : " AND \"").append(columnName).append("\" ");
		if ("in".equalsIgnoreCase(op.trim())) {
			List<Object> values = new ArrayList<Object>();
			if (value instanceof Iterable) {
				for (Object v : (Iterable<?>) value) {
					values.add(v);
				}
			} else if (value != null && value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					values.add(Array.get(value, i));
				}
			} else if (value != null) {
				values.add(value);
			}
			where.append("IN (");
			for (int i = 0; i < values.size(); i++) {
				where.append(i == 0 ? "?" : ",?");
				args.add(toArg(values.get(i)));
			}
			where.append(')');
		} else if (value == null && "=".equals(op.trim())) {
			where.append("IS NULL");
		} else {
			where.append(op).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = " ORDER BY \"" + columnName + (desc ? "\" DESC" : "\" ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	/** The part of the SELECT after the table name. */
	@Override
	public String toString() {
		return where + orderBy + (limit >= 0 || offset > 0 ? " LIMIT " + limit + " OFFSET " + offset : "");
	}

	private static String toArg(Object value) {
		return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
	}
}
