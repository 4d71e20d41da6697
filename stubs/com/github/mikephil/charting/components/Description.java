// Stands in for MPAndroidChart's chart description (the library is not served here): a text the
// chart draws at its lower right corner while enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public Description() { textSize = 8f; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
