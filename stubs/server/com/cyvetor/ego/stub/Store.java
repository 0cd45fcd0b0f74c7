/*
 * Stand-in for the database behind the app's remote servers: tables of records (field -> value),
 * loaded from the data file stubs/server/data.xml (one element per record: the element name is
 * the table, the attributes are the fields) and settable from tests (clear, add). What the app posts
 * (users, orders, comments, ...) is added here, so later answers are computed from it.
 */
package com.cyvetor.ego.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Store {

	private final Map<String, List<Map<String, String>>> tables;
	private final File file;

	/** A store on the given tables (JDK types only, so that class loaders of tests can share them). */
	public Store(File file, Map<String, List<Map<String, String>>> tables) {
		this.file = file;
		this.tables = tables;
	}

	/** Empties every table and reads the data file again. */
	public void reload() {
		synchronized (tables) {
			tables.clear();
			read();
		}
	}

	private void read() {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				NamedNodeMap attrs = n.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					row.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
				}
				add(n.getNodeName(), row);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data file " + file + " unreadable", e);
		}
	}

	/** Empties one table. */
	public void clear(String table) {
		synchronized (tables) {
			tables.remove(table);
		}
	}

	/** Adds a record given as field, value, field, value, ...; returns it. */
	public Map<String, String> add(String table, String... fieldsAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return add(table, row);
	}

	public Map<String, String> add(String table, Map<String, String> row) {
		synchronized (tables) {
			List<Map<String, String>> rows = tables.get(table);
			if (rows == null) {
				rows = new ArrayList<Map<String, String>>();
				tables.put(table, rows);
			}
			rows.add(row);
		}
		return row;
	}

	/** A copy of the table's records, in their order (live records: changes to them are kept). */
	public List<Map<String, String>> rows(String table) {
		synchronized (tables) {
			List<Map<String, String>> rows = tables.get(table);
			return rows == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(rows);
		}
	}

	/** The records whose field equals the value. */
	public List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first record whose field equals the value, or null. */
	public Map<String, String> first(String table, String field, String value) {
		List<Map<String, String>> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One more than the largest numeric value of the field in the table (1 for an empty table). */
	public String nextId(String table, String field) {
		long max = 0;
		for (Map<String, String> row : rows(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.get(field)));
			} catch (NumberFormatException e) {
				// not numeric: ignored
			}
		}
		return String.valueOf(max + 1);
	}
}
