/*
 * Stand-alone Java main that writes the ORMLite table configuration to ormlite_config.txt.
 */
package com.hotel.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DataBaseConfigUtil extends OrmLiteConfigUtil {
	public static void main(String[] args) throws Exception {
		writeConfigFile("ormlite_config.txt");
	}
}
