/*
 * Checks that DataBaseConfigUtil writes the shipped ORMLite config again with the same content
 * apart from its generation-date line. It deletes the file, runs the tool's main and compares the
 * two. The finally block writes the original bytes back whether the check passes or fails.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;

import com.hotel.database.DataBaseConfigUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Plain JUnit: the config tool runs from the project root, as surefire starts it. */
public class DataBaseConfigUtilTest {

	@Test
	public void writesTheShippedConfigForHotel() throws Exception {
		Path file = Paths.get("src/main/res/raw/ormlite_config.txt");
		byte[] shipped = Files.readAllBytes(file);
		try {
			Files.delete(file);
			DataBaseConfigUtil.main(new String[0]);
			assertEquals(withoutDate(shipped), withoutDate(Files.readAllBytes(file)));
		} finally {
			Files.write(file, shipped);
		}
	}

	private static String withoutDate(byte[] config) {
		// Only the first date line is dropped, so any other difference still fails the comparison.
		return new String(config, StandardCharsets.UTF_8).replaceFirst("# generated on [^\n]*\n", "");
	}
}
