package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.Match;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A submit input whose control name and value are packed into its "name" attribute, as in
 * "qwicap-input-submit?name=go&value=1". A null name or value leaves its part out, so null and ""
 * stay apart. The "value" attribute keeps the visible label.
 */
final class InputSubmitButton {

    static final String kPrefix = "qwicap-input-submit?";

    private String Name;
    private String Value;
    private String HIName;


    InputSubmitButton(Match Input) {
        String NameAttr = Input.getAttribute("name");
        HIName = Input.getAttribute("value");
        if (NameAttr != null && NameAttr.startsWith(kPrefix)) {
            unpack(NameAttr);
        } else {
            // A plain submit input submits its name with its visible value.
            Name = NameAttr;
            Value = HIName;
        }
    }


    InputSubmitButton(String Name, String Value) {
        this.Name = Name;
        this.Value = Value;
    }


    // Decodes a submitted packed name; HIName is the visible label submitted as its value.
    static InputSubmitButton fromControlNameString(String NameAttr, String HIName) {
        InputSubmitButton ISB = new InputSubmitButton(null, null);
        ISB.HIName = HIName;
        ISB.unpack(NameAttr);
        return ISB;
    }


    private void unpack(String NameAttr) {
        for (String Part : NameAttr.substring(kPrefix.length()).split("&")) {
            if (Part.startsWith("name="))
                Name = decode(Part.substring(5));
            else if (Part.startsWith("value="))
                Value = decode(Part.substring(6));
        }
    }


    String getName() {
        return Name;
    }


    String getValue() {
        return Value;
    }


    String getHIName() {
        return HIName;
    }


    InputSubmitButton setValue(String Value) {
        this.Value = Value;
        return this;
    }


    String toControlNameString() {
        StringBuilder Buff = new StringBuilder(kPrefix);
        if (Name != null)
            Buff.append("name=").append(URLEncoder.encode(Name, StandardCharsets.UTF_8));
        if (Value != null)
            Buff.append(Name != null ? "&" : "").append("value=").append(URLEncoder.encode(Value, StandardCharsets.UTF_8));
        return Buff.toString();
    }


    private static String decode(String Text) {
        // A malformed escape is kept as written, so the constructor never throws.
        try {
            return URLDecoder.decode(Text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return Text;
        }
    }


}
