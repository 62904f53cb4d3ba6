/*
 * Wraps the shortcut host so a FileChooser can carry it in its holder field.
 */
package app.config;

/**
 * Set as the CD image chooser's holder, so CdSearchCancelListener reaches the shortcut dialog
 * through host.dialog.
 */
public class ShortcutHostHolder {
	public final ShortcutConfigHost host;

	public ShortcutHostHolder(ShortcutConfigHost host) {
		this.host = host;
	}
}
