/*
 * Reads chosen keys from one section of a config file into a caller-supplied map as lines are fed
 * in order. isSpecialLine returns true only for a line starting with "[" seen after the section
 * header, and false otherwise.
 */
package app.config;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

public class SectionKeyReader extends ConfigFile {
    public boolean inSection;
    public final String prefix;        // section header to look for
    public final String[] sectionKeys;           // keys to collect within that section
    public final LinkedHashMap values;              // key -> value, collected while reading

    @Override
    public boolean isSpecialLine(String line) {
        line = line.trim().replaceAll("(\\s+)", " ").toLowerCase();
        // Lines are lowercased and spacing collapsed first, so only a lowercase prefix can match
        // and stored values are lowercase.
        if (line.startsWith(prefix)) {
            inSection = true;
            return false;
        }
        if (inSection) {
            if (line.startsWith("[")) return true;
            String key = extractKey(line);
            if (Arrays.asList(sectionKeys).contains(key)) {
                // With separator '=', "memsize = 16" stores "16", "memsize=" stores an empty
                // string, and no separator stores null; a repeated key keeps its first map
                // position but the last value.
                int sepIdx = line.indexOf(separator);
                String value;
                if (sepIdx < 0) {
                    value = null;
                } else if (line.length() == sepIdx + 1) {
                    value = "";
                } else {
                    value = line.substring(sepIdx + 1).trim();
                }
                values.put(key, value);
            }
        }
        return false;
    }

    public SectionKeyReader(Ldosbox ldosbox, File configFile, String separator, String section, String[] keys, LinkedHashMap out) {
        super(configFile, separator);
        inSection = false;
        prefix = section;
        sectionKeys = keys;
        values = out;
    }
}
