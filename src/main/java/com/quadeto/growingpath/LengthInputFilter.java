package com.quadeto.growingpath;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Limits the length of the text typed into an EditText and rejects line breaks
 */

public final class LengthInputFilter implements InputFilter
{
    private PersonEditDialog owner;
    private final int maxLength;
    
    /**
     * Set text edit box controls the maximum length
     * 
     * @param owner the owning edit dialog
     */
    
    public LengthInputFilter(PersonEditDialog owner)
    {
        this.owner = owner;
        this.maxLength = 5;
    }

    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend)
    {
        String dest_str = dest.toString();
        String input_str = source.toString();
        // Inserting exactly one line break is rejected by returning an empty string.
        if (input_str.equals("\n"))
        {
            return "";
        }
        
        // The text may be up to 10 characters. When the existing text holds any multi-byte
        // character in the default charset, the limit is 5 instead. For example, with "ab" typed,
        // 8 more characters fit.
        int len = 10 - dest_str.length() + dend - dstart;
        
        if (dest_str.getBytes().length != dest_str.length())
        {
            // Text contains multi-byte characters
            len = maxLength - dest_str.length() + dend - dstart;
        }
        Log.e("", "len:" + len + ", input.length:" + input_str.length());
        // An over-long insertion is dropped entirely, not truncated.
        if (input_str.length() > len)
        {
            return "";
        }
        return source;
    }
}
