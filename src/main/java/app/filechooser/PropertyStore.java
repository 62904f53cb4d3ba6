/*
 * Keeps key-value settings in a properties file under the activity's files directory, with an
 * optional second file read as defaults. loadSettings merges the fallback file first and then the
 * main file. setSetting loads lazily, applies one change and writes the whole merged set back to
 * the main file only. I/O errors are swallowed, so a missing or unreadable file behaves like an
 * empty one.
 */
package app.filechooser;

import android.app.Activity;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public final class PropertyStore {

    public String filePath;
    public String fallbackPath;
    public Properties properties = null;

    public PropertyStore(Activity activity, String filePath, String fallbackPath) {
        // Both paths are relative to getFilesDir; a null fallbackPath leaves the field null and
        // skips the default layer.
        this.filePath = activity.getFilesDir().getAbsolutePath() + "/" + filePath;
        if (fallbackPath != null)
            this.fallbackPath = activity.getFilesDir().getAbsolutePath() + "/" + fallbackPath;
    }

    /**
     * Returns an empty Properties when the file is absent or fails to read, never null.
     */
    public final Properties loadProperties(
        String path) {
        FileReader fr = null;
        Properties pr = new Properties();

        try {
            File f = new File(path);

            if (f.exists()) {
                fr = new FileReader(path);
                pr.load(fr);
            }

        } catch (IOException e) {
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }

        return pr;
    }

    /**
     * Values from the main file override the fallback. If the fallback has a=1 and the main file
     * has a=2, the result is a=2.
     */
    public final void loadSettings() {
        properties = new Properties();
        try {

            if (fallbackPath != null) {
                Properties read = loadProperties(fallbackPath);
                properties.putAll(read);
            }

            // When both names resolve to the same path the file is read only once.
            if (!filePath.equals(fallbackPath)) {
                Properties read = loadProperties(filePath);
                properties.putAll(read);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null value removes the key. Every call rewrites the full file, including any values merged
     * in from the fallback.
     */
    public void setSetting(String id, String value) {
        if (properties == null) loadSettings();

        if (value == null)
            properties.remove(id);
        else properties.setProperty(id, value);

        FileWriter fw = null;

        try {
            // FileWriter truncates the main file first, so the store call writes the complete
            // property set.
            fw = new FileWriter(filePath);
            properties.store(fw, "settings");
        } catch (IOException e) {
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Removes only the main file; the in-memory properties and the fallback file stay as they are.
     */
    public void deleteFile() {
        File f = new File(filePath);
        if (f.exists()) f.delete();
    }
}
