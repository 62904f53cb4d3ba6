/*
 * Rewrites chosen key/value lines inside one section of a config file. isSpecialLine flags each
 * line between the header starting with prefix and the next line starting with "["; rewriteLine
 * rebuilds a line whose key is in valueMap as key, separator and new value, keeping whatever
 * followed the value's list separator. inSection persists between calls, so lines must arrive in
 * file order.
 */
package app.config;

import java.io.File;
import java.util.Map;

import app.filechooser.ConfigFile;
import lb.myapp.ldosbox.Ldosbox;

public class ConfigValueRewriter extends ConfigFile {
    public boolean inSection;
    public final String prefix;
    public final Map valueMap;

    public ConfigValueRewriter(Ldosbox ldosbox, File configFile, String separator, String section, Map map) {
        super(configFile, separator);
        inSection = false;
        prefix = section;
        valueMap = map;
    }

    @Override
    public boolean isSpecialLine(String line) {

        // The header itself is not flagged; the raw line is compared here, so a header with
        // leading spaces does not open the section.
        if (!inSection && line.startsWith(prefix)) {
            inSection = true;
        } else {
            if (!inSection) return false;
            // Every line inside the section is flagged, blank and comment lines included, and the
            // next header closes it unflagged.
            if (!line.startsWith("[")) return true;
            inSection = false;
        }
        return false;
    }

    @Override
    public String rewriteLine(String line) {
        // The result is lowercased with spacing collapsed, even for keys not in the map and for
        // any kept tail.
        line = line.trim().replaceAll("(\\s+)", " ").toLowerCase();
        String key = extractKey(line);
        if (valueMap.containsKey(key)) {
            String requestedValue = (String) valueMap.get(key);
            String tail = "";
            // Comments are dropped before rebuilding, and a null map value writes the key with an
            // empty value.
            line = stripComment(line);
            if (requestedValue == null) requestedValue = "";
            int keyPos = -1;
            if (caseInsensitive) {
                keyPos = line.toLowerCase().indexOf(key.toLowerCase());
            } else {
                keyPos = line.indexOf(key);
            }
            if (keyPos != -1) {
                int end = -1;
                String noComment = stripComment(line);
                int sepPos = noComment.indexOf(defaultSeparator, keyPos);
                if (sepPos != -1) {
                    int pos = sepPos;
                    do {
                        pos++;
                    } while (pos < noComment.length() && noComment.charAt(pos) == ' ');
                    if (pos == noComment.length()) {
                        end = -1;
                    } else {
                        char firstValueChar = noComment.charAt(pos);
                        // A quoted value is skipped to its closing quote before the list separator
                        // is sought, so e.g. with '=' and ',' as separators, key="a,b",c becomes
                        // key=NEW,c.
                        if (firstValueChar == '"') {
                            do {
                                pos++;
                            } while (pos < noComment.length() && noComment.charAt(pos) != '"');
                            // An unclosed quote, like an empty value, keeps no tail.
                            if (pos == noComment.length()) {
                                end = -1;
                            } else {
                                end = noComment.indexOf(listSeparator, pos);
                            }
                        } else {
                            end = noComment.indexOf(listSeparator, pos);
                        }
                    }
                } else {
                    end = -1;
                }
                String beforeKey = line.substring(0, keyPos);

                if (end != -1) {
                    tail = line.substring(end);
                }
                line = beforeKey + key + defaultSeparator + requestedValue + tail;
            }
        }

        return line;
    }
}
