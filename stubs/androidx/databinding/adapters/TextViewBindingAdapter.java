// Stands in for TextViewBindingAdapter of androidx.databinding:databinding-adapters (not served): the
// text setter the bindings call.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Null shows as empty text; equal text is not written again, so an EditText keeps its cursor. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        String now = text == null ? "" : text.toString();
        if (old != null && now.equals(old.toString())) {
            return;
        }
        view.setText(text);
    }
}
