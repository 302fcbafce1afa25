/*
 * Renders Velocity templates: the constructor sets the global Velocity singleton's template
 * directory from path.tempate_base and UTF-8 input and output, then initializes it, and generate
 * merges a template, resolved under that directory, with the given map into a writer. Because
 * these settings are global, every instance shares them.
 */
package com.evlanor.fw.admin.tmpl;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * velocity를 이용하여 소스 생성
 */
public class GenFromVelocity {
	
	public GenFromVelocity() throws Exception {
		Velocity.setProperty("file.resource.loader.path", GenHelper.getInstance().getProp("path.tempate_base", ""));
		Velocity.setProperty("input.encoding", "utf-8");
		Velocity.setProperty("output.encoding", "utf-8");
		Velocity.init();
	}

	public void generate(String path, Writer writer, Map<String, Object> info) {
		VelocityContext context = new VelocityContext(info);// 틀 생성

		System.out.println(path);
		System.out.println(info);
		Template template = Velocity.getTemplate(path, "utf-8");
		
		template.merge(context, writer);
		
	}
	
	/**
	 * Renders /test.vm with a single variable foo set to an empty string and prints the result.
	 */
	public static void main(String[] args) {
		try {
			GenFromVelocity v = new GenFromVelocity();
			Map info = new HashMap();
			info.put("foo", "");
			Writer writer = new StringWriter();
			v.generate("/test.vm", writer, info);
			System.out.println(writer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
