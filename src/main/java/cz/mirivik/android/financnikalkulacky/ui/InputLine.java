/*
 * Compound input row that inflates a title, an edit field and a unit label into itself and exposes
 * their texts through setters and getters. The XML constructors then read the custom title, unit
 * and value attributes, while the code-only constructor leaves them empty.
 * checkIfInputValueIsDouble validates the typed text as a number and shows or clears the field's
 * error accordingly.
 */
package cz.mirivik.android.financnikalkulacky.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

public class InputLine extends LinearLayout
{
    TextView _title = null;
    TextView _inputTypeUnit = null;
    EditText _input = null;

    public InputLine(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initializeViews(context);
        parseAttributeSet(context, attrs);
    }

    public InputLine(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeViews(context);
        parseAttributeSet(context, attrs);
    }

    /**
     * Skips attribute parsing because there is no attribute set.
     */
    public InputLine(Context context)
    {
        super(context);
        initializeViews(context);
    }

    public TextView getTitleTextView()
    {
        return _title;
    }

    public void setLineTitle(CharSequence title)
    {
        _title.setText(title);
    }

    public CharSequence getLineTitle()
    {
        return _title.getText();
    }

    public void setInputValueUnit(CharSequence unit)
    {
        _inputTypeUnit.setText(unit);
    }

    public CharSequence getInputValueUnit()
    {
        return _inputTypeUnit.getText();
    }

    public void setInputValue(CharSequence inputValue)
    {
        _input.setText(inputValue);
    }

    /**
     * Returns false and shows errorMsg on the field when CommonUtils.parseDouble gives null,
     * optionally moving focus there; a valid number clears any earlier error.
     */
    public boolean checkIfInputValueIsDouble(String errorMsg, boolean requestFocus)
    {
        // parse double value
        Double parsedValue = CommonUtils.parseDouble(_input.getText().toString());

        if (parsedValue == null)
        {
            // input is not double
            _input.setError(errorMsg);

            if (requestFocus)
                _input.requestFocus();

            return false;
        }
        _input.setError(null);
        return true;
    }

    public CharSequence getInputValue()
    {
        return _input.getText();
    }

    private void initializeViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below search this view; it must run before parseAttributeSet, whose setters use
        // these fields.
        inflater.inflate(R.layout.ui_input_line, this);

        _title = (TextView) findViewById(R.id.tvLinetitle);
        _inputTypeUnit = (TextView) findViewById(R.id.tvInputValueUnit);
        _input = (EditText) findViewById(R.id.etInput);
    }

    private void parseAttributeSet(Context context, AttributeSet attrs)
    {
        TypedArray inputLineAttributes = context.obtainStyledAttributes(attrs, R.styleable.InputLine);
        setLineTitle(inputLineAttributes.getString(R.styleable.InputLine_inputTitle));
        setInputValueUnit(inputLineAttributes.getString(R.styleable.InputLine_inputUnit));
        setInputValue(inputLineAttributes.getString(R.styleable.InputLine_inputValue));
        // The styled attribute array is recycled once read, so it must not be used after this.
        inputLineAttributes.recycle();
    }
}
