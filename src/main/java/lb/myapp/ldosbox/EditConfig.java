/*
 * Activity for viewing or editing a text file. onCreate reads the mode and path from the intent,
 * reads the whole file into an EditText, and records it as savedText. save writes the text back
 * and updates savedText. onBackPressed compares the two to warn about unsaved edits. The help view
 * blocks typing and hides Save, so only the config view can change the file.
 */
package lb.myapp.ldosbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import app.config.CloseClickListener;
import app.config.SaveClickListener;
import app.filechooser.DialogHelper;

/**
 * Shows a text file: the config file, editable and saved back with the Save button
 * (viewType "config", path in cfgFilePath), or the config help, read only
 * (viewType "help", path in helpCfgFilePath).
 */
public class EditConfig extends Activity {

	public DialogHelper toaster;
	public EditText configText;
	public String filePath;
	// the text as last read or saved, to tell unsaved edits on BACK
	public String savedText;
	/**
	 * False for the help view, which also turns off the unsaved-changes check.
	 */
	public boolean editable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_config);
		toaster = new DialogHelper(this);
		configText = (EditText) findViewById(R.id.editConfigText);
		Button saveButton = (Button) findViewById(R.id.editConfigSave);

		// Any viewType other than "help", including a missing one, opens the editable config view.
		editable = !"help".equals(getIntent().getStringExtra("viewType"));
		if(editable) {
			filePath = getIntent().getStringExtra("cfgFilePath");
			saveButton.setOnClickListener(new SaveClickListener(this));
			setTitle(filePath);
		} else {
			filePath = getIntent().getStringExtra("helpCfgFilePath");
			// A null key listener blocks typing while keeping the text visible.
			configText.setKeyListener(null);
			saveButton.setVisibility(View.GONE);
			setTitle("Config Help");
		}

		StringBuffer sb = new StringBuffer();
		// The file is read in 16 K character chunks and appended until read returns -1.
		char[] buffer = new char[16 * 1024];
		Reader r = null;
		try {
			r = new FileReader(filePath);
			int nb;
			while((nb = r.read(buffer)) != -1) {
				sb.append(buffer, 0, nb);
			}
			// savedText is set only after a complete read. On failure it stays null, so Back
			// leaves without asking.
			savedText = sb.toString();
			configText.setText(savedText);
		} catch (IOException e) {
			toaster.showError("Cannot read " + filePath + ": " + e.getMessage());
		} finally {
			if(r != null)
				try {
					r.close();
				} catch (IOException e) {}
		}
	}

	/**
	 * Static and taking the activity, so SaveClickListener can call it with the instance it holds.
	 */
	public static void save(EditConfig config) {
		String text = config.configText.getText().toString();
		Writer w = null;
		try {
			w = new FileWriter(config.filePath);
			w.write(text);
			w.close();
			// Nulling after a successful close stops the finally block from closing a second time.
			// After a failed write, finally still closes the writer.
			w = null;
			// Updated only once the write succeeded, so Back stops warning only after a real save.
			config.savedText = text;
			new AlertDialog.Builder(config)
				.setTitle("MESSAGE")
				.setIcon(config.toaster.infoIcon)
				.setMessage("Config saved to " + config.filePath)
				.setPositiveButton("Ok", new CloseClickListener(config))
				.show();
		} catch (IOException e) {
			config.toaster.showError("Cannot write " + config.filePath + ": " + e.getMessage());
		} finally {
			if(w != null)
				try {
					w.close();
				} catch (IOException e) {}
		}
	}

	@Override
	public void onBackPressed() {
		// The whole text is compared, so typing a change and then undoing it counts as saved.
		if(editable && savedText != null && !savedText.equals(configText.getText().toString())) {
			new AlertDialog.Builder(this)
				.setTitle("MESSAGE")
				.setIcon(toaster.alertIcon)
				.setMessage("The config has unsaved changes. Close without saving?")
				.setPositiveButton("Close", new CloseClickListener(this))
				.setNegativeButton("Cancel", null)
				.show();
			// Returning here keeps the activity open until the dialog's Close is chosen. Cancel
			// just dismisses the dialog.
			return;
		}
		super.onBackPressed();
	}
}
