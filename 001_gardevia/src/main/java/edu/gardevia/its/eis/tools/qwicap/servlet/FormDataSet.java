package edu.gardevia.its.eis.tools.qwicap.servlet;

import java.util.Iterator;
import java.util.LinkedHashMap;

// The names and values a form submits, with its method, action and character set
public class FormDataSet implements Iterable<FormControlValue> {

    private String Method;
    private String ActionURL;
    private String CharacterSetName;
    private String ContextPath = "";
    private String ServletPath = "";
    // Keyed by control name, in order of first appearance
    private final LinkedHashMap<String, FormControlValue> Controls = new LinkedHashMap<String, FormControlValue>();


    void setMethod(String Method) {
        this.Method = Method;
    }


    void setActionURL(String ActionURL) {
        this.ActionURL = ActionURL;
    }


    void setCharacterSetName(String CharacterSetName) {
        this.CharacterSetName = CharacterSetName;
    }


    public String getMethod() {
        return Method;
    }


    // Empty unless the set came from a request.
    public String getContextPath() {
        return ContextPath;
    }


    public String getServletPath() {
        return ServletPath;
    }


    void addData(String Name, Object[] Values) {
        // Values for a name already present are merged into its entry. An empty list adds nothing,
        // as a browser submits nothing for a control without a value.
        if (Values.length == 0)
            return;
        FormControlValue FCV = new FormControlValue(Name, Values);
        FormControlValue Old = Controls.get(FCV.getName());
        if (Old != null)
            Old.addValues(Values);
        else
            Controls.put(FCV.getName(), FCV);
    }


    @Override public Iterator<FormControlValue> iterator() {
        return Controls.values().iterator();
    }


    boolean hasControlNamesStartingWith(String Prefix) {
        for (String Name : Controls.keySet())
            if (Name.startsWith(Prefix))
                return true;
        return false;
    }


    @Override public String toString() {
        StringBuilder Buff = new StringBuilder(256);
        Buff.append(Method).append(' ').append(ActionURL).append(" (").append(CharacterSetName).append("):");
        for (FormControlValue FCV : Controls.values())
            Buff.append(' ').append(FCV.getName()).append('=').append(String.join("|", FCV.getValues()));
        return Buff.toString();
    }


}
