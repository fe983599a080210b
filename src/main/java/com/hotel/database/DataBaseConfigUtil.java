package com.hotel.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DataBaseConfigUtil extends OrmLiteConfigUtil {
	/**
	 * Standalone entry point that writes the OrmLite table config DatabaseHelper loads as
	 * R.raw.ormlite_config. Rerun it after changing Hotel's fields.
	 * Run from the project root: OrmLite looks for res/raw only in the working directory and its
	 * parents, never under src/main, so the file is named here.
	 */
	public static void main(String[] args) throws Exception {
		writeConfigFile(new File("src/main/res/raw/ormlite_config.txt"));
	}
}
