/*
 * Runs GenFromVelocity.main with standard output captured, and restores the stream in finally. It
 * checks that the rendered output contains "foo is []".
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class GenFromVelocityTest {
	@Test
	public void mainRendersTestTemplate() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GenFromVelocity.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("foo is []"), buf.toString());
	}
}
