/*
 * Hands out writers for generated files in one of three modes set by the constructor: zip entries,
 * files under a base directory, or sections of one in-memory text. Callers take a writer per path
 * from getWriter, fill it, pass it back to close(Writer), and call close() at the end.
 */
package com.evlanor.fw.admin.tmpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WriterHelper {
	
	ZipOutputStream zipOs;
	String baseDir;
	StringWriter writer;
	
	public WriterHelper(OutputStream zipFile) throws Exception {
		BufferedOutputStream bos = new BufferedOutputStream(zipFile );
		zipOs=new ZipOutputStream(bos  , Charset.forName("utf-8"));

	}
	
	public WriterHelper() {
		writer=new StringWriter();
	}
	
	public WriterHelper(String baseDir) {
		this.baseDir = baseDir;
		// BaseDir 이 존재하지 않으면 생성한다. 
		File file  = new File(baseDir);
		if(!file.exists()) {
			file.mkdirs();
		}
	}

	
	/***
	 * path 를 받아서 zip write 용 writer, 파일 writer 또는 stringWriter 로 리턴
	 */
	public Writer getWriter(String path) throws Exception {
		if(zipOs!=null) {
			// Content reaches the current zip entry only in close(Writer), so each writer must be
			// closed before the next getWriter call. Here src//A.java becomes src/A.java.
			path = path.replaceAll("//", "/");
			zipOs.putNextEntry ( new ZipEntry(path));
			return new StringWriter();
		}else if(baseDir!=null){
			// base dir exists > Writer
			File file = new File(baseDir+path);
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			return new OutputStreamWriter(new FileOutputStream(baseDir+path), "utf-8");
		}else {
			StringWriter stringWriter = new StringWriter();
			// The banner opens each section, and close(Writer) later appends the section and a
			// dashed line to the shared buffer.
			stringWriter.append("/********************"+path+"***************/");
			
			return stringWriter;
		}
	}
	
	public StringBuffer getStringWriterBuffer() throws Exception {
		if(writer!=null) {
			return writer.getBuffer();
		}else {
			throw new Exception("Not String Writer ");
		}
	}
	
	public void close() {
		if(zipOs!=null) {
			try {
				// Closing the stream writes the zip's closing records, so the archive is
				// incomplete until this runs.
				zipOs.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}else if(writer!=null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void close(Writer writer) {
		try {
			if(zipOs!=null) {
				byte[] buf = writer.toString().getBytes("utf-8");
				zipOs.write(buf);
				zipOs.closeEntry();
				
			}else if(this.writer!=null) {
				this.writer.append(((StringWriter)writer).getBuffer());
				this.writer.append("----------------------------------------------------\n");
			}else {
				writer.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	
}
