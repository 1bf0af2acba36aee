// Stand-in for the databases behind the app's servers: the tables of data.txt, held in memory.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	Store(File file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			List<Map<String, String>> table = null;
			String[] columns = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[")) {
					int end = line.indexOf(']');
					table = new ArrayList<Map<String, String>>();
					tables.put(line.substring(1, end).trim(), table);
					columns = cells(line.substring(end + 1));
					continue;
				}
				String[] values = cells(line);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], i < values.length ? values[i] : "");
				}
				table.add(row);
			}
		} finally {
			in.close();
		}
	}

	private static String[] cells(String line) {
		String[] cells = line.split("\\|", -1);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = cells[i].trim();
		}
		return cells;
	}

	List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The rows whose column holds the value, in table order. */
	List<Map<String, String>> all(String table, String column, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(table)) {
			if (row.get(column) != null && row.get(column).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	Map<String, String> find(String table, String column, String value) {
		List<Map<String, String>> found = all(table, column, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row with a new OID, one above the table's highest. */
	Map<String, String> add(String table, Map<String, String> row) {
		long max = 0;
		for (Map<String, String> r : rows(table)) {
			max = Math.max(max, Long.parseLong(r.get("OID")));
		}
		Map<String, String> added = new LinkedHashMap<String, String>();
		added.put("OID", String.valueOf(max + 1));
		added.putAll(row);
		rows(table).add(added);
		return added;
	}

	String setting(String name) {
		Map<String, String> row = find("settings", "Name", name);
		return row == null ? "" : row.get("Value");
	}
}
