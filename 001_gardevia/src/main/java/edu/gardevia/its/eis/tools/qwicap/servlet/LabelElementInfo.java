package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;

// One label of a form control: the element supplying it and its text
final class LabelElementInfo {

    final Match Element;
    private final String LabelText;


    LabelElementInfo(Match Element, String LabelText) {
        this.Element = Element;
        this.LabelText = LabelText;
    }


    String getLabelText(boolean Tidy) {
        // Tidy text has its runs of whitespace collapsed and its ends trimmed. A null text stays
        // null.
        if (!Tidy || LabelText == null)
            return LabelText;
        return LabelText.replaceAll("\\s+", " ").trim();
    }


}
