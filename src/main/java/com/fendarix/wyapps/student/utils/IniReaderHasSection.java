package com.fendarix.wyapps.student.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads an INI file (UTF-8): "[section]" lines open a section, "key=value" lines fill it; blank
 * lines and lines starting with ';' or '#' are skipped.
 */
public class IniReaderHasSection {

	private final Map<String, Properties> sections = new HashMap<String, Properties>();

	/** Reads the named file from the app's assets. */
	public IniReaderHasSection(Context context, String assetName) throws IOException {
		this(context.getAssets().open(assetName));
	}

	public IniReaderHasSection(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			Properties current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("\uFEFF"))
					line = line.substring(1).trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new Properties();
					sections.put(line.substring(1, line.length() - 1).trim(), current);
				} else if (current != null) {
					int i = line.indexOf('=');
					if (i > 0)
						current.setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	public Map<String, Properties> getSections() {
		return sections;
	}
}
