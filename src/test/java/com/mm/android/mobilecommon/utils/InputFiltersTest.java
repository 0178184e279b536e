/*
 * Attaches filters to an EditText in a fresh Robolectric activity and checks the text left after
 * setText and append, both of which pass through the filter chain. RegexInputFilter removes
 * characters matching its pattern, and LengthInputFilter counts wide characters as two units.
 * InputLimitUtils cuts strings to 32 characters and can write a limited value back into a field
 * with the cursor placed at its end.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The filters the password and name screens attach to their EditTexts. */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    private EditText field(InputFilter... filters) {
        // Each call builds its own activity and field, so no test sees another's text or filters.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        // Filters run in array order, each taking the previous one's output, so spaces are dropped
        // before the 32-character limit is applied.
        edit.setFilters(filters);
        return edit;
    }

    @Test
    public void regexFiltersDropWhatTheyMatch() {
        // password fields: no spaces, at most 32 characters
        EditText pwd = field(new RegexInputFilter(" "), new InputFilter.LengthFilter(32));
        pwd.setText("ab c d");
        assertEquals("abcd", pwd.getText().toString());
        pwd.setText("0123456789012345678901234567890123456789");
        // Forty digits are cut to the first 32.
        assertEquals(32, pwd.getText().length());

        // device password: only letters, digits and the listed symbols
        EditText devPwd = field(new RegexInputFilter(
                "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"));
        devPwd.setText("Ab1!é中 ~");
        // é, 中 and the space fall outside the allowed class and are dropped, while ! and ~ are
        // kept.
        assertEquals("Ab1!~", devPwd.getText().toString());

        // names: letters, digits, Chinese, '-', '_' and '@'
        EditText name = field(new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"));
        name.setText("cam#1 门_a@b-c");
        assertEquals("cam1门_a@b-c", name.getText().toString());
        name.append("?");
        // append goes through the filters too, so the disallowed '?' never enters the field.
        assertEquals("cam1门_a@b-c", name.getText().toString());
    }

    @Test
    public void lengthFilterCountsWideCharactersTwice() {
        EditText edit = field(new LengthInputFilter(4));
        edit.setText("ab中c");
        // a and b count 1 each and 中 counts 2, which makes 4, so c no longer fits.
        assertEquals("ab中", edit.getText().toString());
        edit.append("d");
        assertEquals("ab中", edit.getText().toString());
        edit.setText("中中中");
        // Three wide characters would be 6 units, so only two fit in 4.
        assertEquals("中中", edit.getText().toString());
    }

    @Test
    public void limitInputCutsAndWritesBack() {
        // A null input gives an empty string instead of throwing.
        assertEquals("", InputLimitUtils.limitInput(null));
        String longText = "abcdefghijabcdefghijabcdefghij12345";
        // The 35-character input is cut to its first 32 characters.
        assertEquals(longText.substring(0, 32), InputLimitUtils.limitInput(longText));

        // as the rename dialog does: the field gets the filtered text, cut to the limit, cursor at end
        EditText edit = field();
        edit.setText("my file/1");
        // The field's current text is replaced by the given "myfile1" cut to 5 characters, and the
        // selection is moved to the end.
        InputLimitUtils.limitInput(edit.length(), "myfile1", edit, 5);
        assertEquals("myfil", edit.getText().toString());
        assertEquals(5, edit.getSelectionStart());
    }
}
