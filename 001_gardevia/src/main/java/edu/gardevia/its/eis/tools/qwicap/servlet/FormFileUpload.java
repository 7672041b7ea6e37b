package edu.gardevia.its.eis.tools.qwicap.servlet;

import org.apache.commons.fileupload.FileItem;

// A file submitted through a file input; its value is the file's client-side name
public class FormFileUpload extends FormControlValue {

    private final FileItem Item;


    FormFileUpload(String ControlName, FileItem Item) {
        super(ControlName, new Object[] { Item.getName() });
        this.Item = Item;
    }


    public FileItem getFileItem() {
        return Item;
    }


}
