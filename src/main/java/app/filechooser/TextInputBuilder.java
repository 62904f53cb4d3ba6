/*
 * Builds a one-line text prompt with an OK button, with optional numeric input and range checking.
 * create() sets the keyboard type and keeps the dialog so InputDismissListener can reopen it. On
 * OK, InputOkListener runs validate and either passes the text to onInputAccepted or shows the
 * error and reopens the prompt.
 */
package app.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public abstract class TextInputBuilder extends AlertDialog.Builder {

    public EditText input;
    public AlertDialog dialog;
    /**
     * Set by InputOkListener on a validation error and cleared by InputDismissListener when it
     * shows the dialog again.
     */
    public boolean dismissed;

    public boolean validateInput;
    public boolean useDecimal;
    public boolean signedNumber;
    public boolean rangeCheck;
    public int minValue;
    public int maxValue;

    public TextInputBuilder(Context context, String defValue) {
        super(context);

        this.input = new EditText(context);

        // The cursor is placed after the default text so typing appends to it.
        if (defValue != null) {
            input.setText(defValue);
            input.setSelection(input.length());
        }

        this.input.setMaxLines(1);

        setView(this.input);

        // Only a positive button is added here; any other button is up to the subclass.
        setPositiveButton("Ok", new InputOkListener(this));
    }

    /**
     * Returns null when the value is accepted, or an error message. Without rangeCheck nothing is
     * parsed, so any text passes even with validateInput set.
     */
    public String validate(String value) {
        // Default input is OK
        String output = null;

        try {
            if (validateInput) {
                // A comma is read as a decimal point, so "2,5" is 2.5 when useDecimal is set.
                String tVal = useDecimal ? value.replace(",", ".") : value;

                // Without useDecimal the value is parsed as an int, so "2.5" or an empty string
                // gives the format error. With min 1 and max 10, "12" gives the range message.
                if (rangeCheck) {
                    double val = useDecimal ? Double.parseDouble(tVal) : Integer.parseInt(tVal);
                    if (val < minValue || val > maxValue)
                        output = "Value must be >=" + minValue + " and <=" + maxValue;
                }
            }
        } catch (NumberFormatException e) {
            output = "Number format error";
        }

        return output;
    }

    @Override
    public AlertDialog create() {
        // The numeric flags are applied only when validation is on; otherwise the field keeps its
        // default text input type.
        if (this.validateInput) {
            int inputType = InputType.TYPE_CLASS_NUMBER;

            if (this.useDecimal) inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            if (this.signedNumber) inputType |= InputType.TYPE_NUMBER_FLAG_SIGNED;

            this.input.setInputType(inputType);
        }

        this.dialog = super.create();

        // The dismiss listener is set on the created dialog so a failed OK press can show the same
        // dialog again.
        this.dialog.setOnDismissListener(new InputDismissListener(this));

        return this.dialog;
    }

    public abstract void onInputAccepted(String result);
}
