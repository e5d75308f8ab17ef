/*
 * Compound result row that inflates a title, a result and a unit label into itself, exposing their
 * texts plus a bold title flag and a dark-theme colour flag. Both flag setters act only when the
 * value changes, starting from dark theme on and bold off, so those defaults rely on the inflated
 * layout's own styling. The XML constructors read the title, unit, result, theme and bold
 * attributes; the code-only constructor skips them.
 */
package cz.mirivik.android.financnikalkulacky.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.R;

public class ResultLine extends LinearLayout
{
    TextView _title = null;
    TextView _resultUnit = null;
    TextView _result = null;

    /**
     * Starts true, so a fresh view keeps its layout colours until darkTheme is set to false.
     */
    private boolean _isDarkTheme = true;
    private boolean _isBold = false;

    public ResultLine(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initializeViews(context);
        parseAttributeSet(context, attrs);
    }

    public ResultLine(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeViews(context);
        parseAttributeSet(context, attrs);
    }

    public ResultLine(Context context)
    {
        super(context);
        initializeViews(context);
    }

    public void setLineTitle(CharSequence title)
    {
        _title.setText(title);
    }

    public CharSequence getLineTitle()
    {
        return _title.getText();
    }

    public void setResultUnit(CharSequence unit)
    {
        _resultUnit.setText(unit);
    }

    public CharSequence getResultUnit()
    {
        return _resultUnit.getText();
    }

    public void setResult(CharSequence result)
    {
        _result.setText(result);
    }

    public CharSequence getResult()
    {
        return _result.getText();
    }
    
    public void setBold(boolean isBold){
    	
    	// Setting the current value again does nothing, so a title style changed directly on the
    	// TextView is not reset here.
    	if (_isBold != isBold)
    	{
	    	_isBold = isBold;
			if (isBold)
			{
				_title.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				_title.setTypeface(null, Typeface.NORMAL);
			}
    	}
    }
    
    public boolean isBold()
    {
    	return _isBold;
    }

    public void setDarkTheme(boolean darkTheme)
    {

        // Switches all three texts together: true gives the mainDarker colour, false the
        // text_white colour.
        if (darkTheme != _isDarkTheme)
        {
            _isDarkTheme = darkTheme;

            if (_isDarkTheme)
            {
                _resultUnit.setTextColor(getResources().getColor(R.color.mainDarker));
                _result.setTextColor(getResources().getColor(R.color.mainDarker));
                _title.setTextColor(getResources().getColor(R.color.mainDarker));
            } else
            {
                _resultUnit.setTextColor(getResources().getColor(R.color.text_white));
                _result.setTextColor(getResources().getColor(R.color.text_white));
                _title.setTextColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    public boolean getDarktheme()
    {
        return _isDarkTheme;
    }

    private void initializeViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children here, so the lookups below search this
        // view.
        inflater.inflate(R.layout.ui_result_line, this);

        _title = (TextView) findViewById(R.id.tvLinetitle);
        _resultUnit = (TextView) findViewById(R.id.tvResultUnit);
        _result = (TextView) findViewById(R.id.tvResult);
    }

    private void parseAttributeSet(Context context, AttributeSet attrs)
    {
        TypedArray resultLineAttributes = context.obtainStyledAttributes(attrs, R.styleable.ResultLine);
        setLineTitle(resultLineAttributes.getString(R.styleable.ResultLine_resultTitle));
        setResultUnit(resultLineAttributes.getString(R.styleable.ResultLine_resultUnit));
        setResult(resultLineAttributes.getString(R.styleable.ResultLine_resultValue));
        // Missing theme and bold attributes default to true and false, matching the field
        // defaults, so they cause no change.
        setDarkTheme(resultLineAttributes.getBoolean(R.styleable.ResultLine_resultDarkTheme, true));
        setBold(resultLineAttributes.getBoolean(R.styleable.ResultLine_resultBold, false));
        // Recycled once read; the array must not be used afterwards.
        resultLineAttributes.recycle();
    }
}
