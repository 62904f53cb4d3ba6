package app.filechooser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Line-based key/value file. Each write reads and rewrites the whole file and drops empty lines.
 */
public class ConfigFile {
	// file
	public File file;

	// separations
	public String separator;

	/**
	 * Applies to key matching in getValue, setValue, extractKey, removeKey and putLine.
	 */
	public boolean caseInsensitive = true;
	public String defaultSeparator = "=";
	public String listSeparator = ",";
	/**
	 * Only stripComment uses the comment settings. The other readers return comments as part of
	 * values.
	 */
	public String commentPrefix = "#";

	public boolean stripComments = true;

	public ConfigFile(File file, String separator) {
		this.file = file;
		this.separator = separator;
	}

	/**
	 * Gets the current value for one of the keys.
	 * 
	 * @param key
	 *            Key to get value from
	 * @return Current value
	 * 
	 * @throws IOException
	 *             On I/O error
	 */
	public String getValue(String key) throws IOException {
		BufferedReader br = null;

		try {
			// The file is opened on every call and must already exist, or FileReader throws.
			br = new BufferedReader(new FileReader(file));

			while (true) {
				String line = br.readLine();

				if (line == null) {
					break;
				}

				// Ignore empty lines
				if (line.length() == 0) {
					continue;
				}

				// Cut line to be on the safe side
				line = line.trim();

				// Determine where the separator is
				int sepIdx = line.indexOf(this.separator);

				// No separator: skip
				if (sepIdx == -1) {
					continue;
				}

				// If key, extract it
				String k = line.substring(0, sepIdx);

				// The key is not trimmed, so in "a = b" the key is "a ", which does not match "a".
				// A line starting with the separator has no key.
				if (k.length() == 0) {
					continue;
				}

				// If key matched, extract value
				boolean match = false;

				if (caseInsensitive) {
					if (k.equalsIgnoreCase(key)) {
						match = true;
					}
				} else {
					if (k.equals(key)) {
						match = true;
					}
				}

				if (match) {
					int vIdx = sepIdx + 1;

					if (vIdx >= line.length()) {
						// A matched key with nothing after the separator yields "", unlike the
						// null returned for a missing key.
						return "";
					}

					return line.substring(vIdx);
				}
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}

		// Null means no line holds the key.
		return null;
	}

	/**
	 * Sets value of the key to the given value if the key exists.
	 * 
	 * @param key
	 *            Key to set value for.
	 * @param value
	 *            Value to be set
	 * 
	 * @return True if the key existed and was updated, false else.
	 * 
	 * @throws IOException
	 *             On I/O error
	 */
	public boolean setValue(String key, String value) throws IOException {
		BufferedReader br = null;
		FileWriter fw = null;

		try {
			br = new BufferedReader(new FileReader(file));

			// Read and rewrite the file, modifying only the corresponding line
			String content = "";
			boolean exists = false;

			while (true) {
				String line = br.readLine();

				if (line == null) {
					break;
				}

				// Ignore empty lines
				if (line.length() == 0) {
					continue;
				}

				// Cut line to be on the safe side
				line = line.trim();

				// Every line is trimmed and empty lines are dropped, even when only one key
				// changes.
				String newLine = line;

				// Determine where the separator is
				int sepIdx = line.indexOf(this.separator);

				// If separator or not the right key
				if (sepIdx != -1) {
					// If key, extract it
					String k = line.substring(0, sepIdx);

					if (k.length() != 0) {
						// If key matched, extract value and modify the content
						// to have the new value
						boolean match = false;

						if (caseInsensitive) {
							if (k.equalsIgnoreCase(key)) {
								match = true;
							}
						} else {
							if (k.equals(key)) {
								match = true;
							}
						}

						if (match) {
							// Every matching line is replaced, and the key is written in the
							// caller's case.
							newLine = key + separator + value;
							exists = true;
						}
					}
				}

				// Append the line to the content (trimmed)
				content += newLine + "\n";
			}

			// Write new content to the file
			if (exists) {
				// The file is left untouched when the key is absent. A missing key is never added.
				fw = new FileWriter(file);
				fw.write(content);
			}

			return exists;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Tells if the configuration file requires special line modifications.
	 * 
	 * @return True if the configuration file requires special line
	 *         modifications, false else.
	 * 
	 * @throws IOException
	 *             On I/O error
	 */
	public boolean hasSpecialLines() throws IOException {
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(file));

			while (true) {
				String line = br.readLine();

				if (line == null) {
					break;
				}

				// Ignore empty lines
				if (line.length() == 0) {
					continue;
				}

				// Tell if line is special line
				if (isSpecialLine(line)) {
					return true;
				}
			}

			return false;
		} finally {
			try {
				br.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Extract the key from the given line if any. Spaces around the key are
	 * trimmed.
	 * 
	 * @param line
	 *            Line to extract key from
	 * @return Extracted key if any, or null
	 */
	public String extractKey(String line) {
		// Check for a split point
		int ix = line.indexOf(separator);

		// Rejects both a missing separator and an empty key. Unlike getValue, the key is trimmed
		// and lowercased here.
		if (ix <= 0) {
			return null;
		}

		// Get key extracted
		String key = line.substring(0, ix).trim();

		if (caseInsensitive) {
			key = key.toLowerCase();
		}

		return key;
	}

	/**
	 * Check if configuration line is a special-syntax one that requires
	 * rewriting.
	 * 
	 * @param line
	 *            Line to check
	 * @return true if it is a special-syntax one, false else
	 */
	public boolean isSpecialLine(String line) {
		// The base class has no special lines, so hasSpecialLines and cleanUp do nothing unless
		// this is overridden.
		return false;
	}

	/**
	 * Rewrite special-syntax line to be written to file.
	 * 
	 * @param source
	 *            Line to be modified
	 * @return Line to write to if not null or skip else
	 */
	public String rewriteLine(String source) {
		// A null result makes cleanUp drop the line.
		return null;
	}

	/**
	 * Removes a line with the given key as beginning.
	 * 
	 * @param keyRemove
	 *            Key to be removed
	 * @return True if something was removed, false else
	 * 
	 */
	public boolean removeKey(String keyRemove) throws IOException {
		// No key? Not removed
		if (keyRemove == null) {
			return false;
		}

		BufferedReader br = null;
		FileWriter fw = null;

		try {
			br = new BufferedReader(new FileReader(file));

			// Read and rewrite the file, skipping the line with the given
			// beginning
			String content = "";
			boolean found = false;

			while (true) {
				String line = br.readLine();

				if (line == null) {
					break;
				}

				// Ignore empty lines
				if (line.length() == 0) {
					continue;
				}

				// Add line to content or skip it if matches beginning
				String fixLine = line.replaceAll("(\\s+)", " ").trim();

				if (!found) {
					// Match key beginning
					boolean match = false;

					if (caseInsensitive) {
						if (fixLine.toLowerCase().startsWith(keyRemove
								.toLowerCase())) {
							match = true;
						}
					} else {
						if (fixLine.startsWith(keyRemove)) {
							match = true;
						}
					}

					// Skip the first matching line only
					if (match) {
						// Only the first matching line is dropped. Kept lines keep their original
						// spacing.
						found = true;
						continue;
					}
				}

				// Append the line to the content (not trimmed)
				content += line + "\n";
			}

			// Write new content to the file
			if (found) {
				fw = new FileWriter(file);
				fw.write(content);
			}

			return found;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Rewrites the special lines of the file through rewriteLine, dropping
	 * those rewritten to null.
	 * 
	 * @return True if something was rewritten, false else
	 * 
	 * @throws IOException
	 *             On I/O error
	 */
	public boolean cleanUp() throws IOException {
		BufferedReader br = null;
		FileWriter fw = null;

		try {
			br = new BufferedReader(new FileReader(file));

			// Read and rewrite the file, rewriting special lines
			String content = "";
			boolean rewrite = false;

			while (true) {
				String line = br.readLine();

				// End of file?
				if (line == null) {
					break;
				}

				// Ignore empty lines
				if (line.length() == 0) {
					continue;
				}

				// Rewrite line if necessary
				if (isSpecialLine(line)) {
					// rewriteLine gets the raw line, and a null result removes it from the file.
					line = rewriteLine(line);
					rewrite = true;
				}

				// Append the line to the content if not null
				if (line != null) {
					content += line + "\n";
				}
			}

			// Write new content to the file
			if (rewrite) {
				fw = new FileWriter(file);
				fw.write(content);
			}

			return rewrite;
		} finally {
			try {
				br.close();
			} catch (Exception e) {
			}

			try {
				fw.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Puts a line in the file, before or after the first line starting with
	 * the given key, or at the beginning or end of file if key is null.
	 * 
	 * @param line
	 *            Line to put
	 * @param keyBefore
	 *            Beginning of the line next to which to put line (null for
	 *            beginning or end of file)
	 * @param putBefore
	 *            Puts line before key if true, else after
	 * @return True if the line was put and the file rewritten
	 * 
	 * @throws IOException
	 *             On I/O error
	 */
	public boolean putLine(String line, String keyBefore, boolean putBefore)
			throws IOException {
		BufferedReader br = null;
		FileWriter fw = null;

		try {
			br = new BufferedReader(new FileReader(file));

			// If no key and putting before, insert at the beginning
			String content = "";
			// Starts true so that the null-key cases always write. It turns false only when a
			// given key is never found.
			boolean exists = true;
			boolean keyExists = false;

			// With no key and putBefore set, the line goes first. Setting keyExists also stops any
			// later matching.
			if (keyBefore == null && putBefore) {
				content = content + line + "\n";
				keyExists = true;
			}

			// Read and rewrite the file
			while (true) {
				String cLine = br.readLine();

				// End of file?
				if (cLine == null) {
					// If no key and putting after, append at the end
					if (keyBefore == null && !putBefore) {
						content = content + line + "\n";
					} else {
						// The key never matched, so nothing is written and false is returned.
						exists = keyExists;
					}

					break;
				}

				// Ignore empty lines
				if (cLine.length() == 0) {
					continue;
				}

				// Get line content
				String fixCLine = cLine.replaceAll("(\\s+)", " ");

				fixCLine = fixCLine.trim();

				// Check for match if allowed
				boolean match = false;

				// Only the first matching line gets the insertion.
				if (!keyExists && keyBefore != null) {
					if (caseInsensitive) {
						if (fixCLine.toLowerCase().startsWith(
								keyBefore.toLowerCase())) {
							match = true;
						}
					} else {
						if (fixCLine.startsWith(keyBefore)) {
							match = true;
						}
					}
				}

				if (match) {
					// Insert before or after
					if (putBefore) {
						content = content + line + "\n";
						content = content + cLine + "\n";
					} else {
						content = content + cLine + "\n";
						content = content + line + "\n";
					}

					// Key found. Insert before or after and stop searching
					keyExists = true;
				} else {
					// Transcript line
					content = content + cLine + "\n";
				}
			}

			// Write new content to the file if something was changed
			if (exists) {
				fw = new FileWriter(file);
				fw.write(content);
			}

			return exists;
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e) {
			}

			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Strips line after the comment prefix if any, and returns the result.
	 */
	public String stripComment(String line) {
		// Comment stripping disabled?
		if (!stripComments) {
			return line;
		}

		// No comment prefix set or line is null? Do nothing
		if (commentPrefix == null || line == null) {
			return line;
		}

		// Find comment if any
		int index = line.indexOf(commentPrefix);

		if (index == -1) {
			return line;
		}

		// Entire line is comment?
		if (index == 0) {
			// A whole-line comment gives "", not null.
			return "";
		}

		// Clip the line before the comment. There may be trailing spaces
		return line.substring(0, index);
	}

}
