/*
 * Holds the WriterHelper that subclass generate methods use to open and close output files; set it
 * before generating.
 */
package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.WriterHelper;

public class AbstractGen {
    WriterHelper writerHelper;
    public void setWriterHelper(WriterHelper writerHelper){ this.writerHelper = writerHelper;}
}
