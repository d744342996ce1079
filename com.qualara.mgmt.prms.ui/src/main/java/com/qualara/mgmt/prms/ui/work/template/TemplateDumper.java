/*
 * Writes a template string to a file in a dump folder for debugging, only when an environment
 * switch is on. Both settings are read once, when the class loads.
 */
package com.qualara.mgmt.prms.ui.work.template;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * used to ouput tempalte when debugging.
 */
public final class TemplateDumper
{
	private static boolean isOpenDebug	= false;
	private static String  dumpPath     = "c:/temp";

	public static String ENV_TEMPLATE_DUMP_ON = "ENV_TEMPLATE_DUMP_ON";
	// environment variable that overrides the dump folder
	public static String ENV_TEMPLATE_DUMP_PATH = "ENV_TEMPLATE_DUMP_PATH";

	static
	{
		// parseBoolean returns false for a missing variable, so dumping stays off unless the
		// variable is set to "true".
		isOpenDebug = Boolean.parseBoolean(System.getenv(ENV_TEMPLATE_DUMP_ON));
		String envPath = System.getenv(ENV_TEMPLATE_DUMP_PATH);
		if(envPath != null)
		{
			dumpPath = envPath;
		}
	}

	public static boolean  isOpenDebug()
	{
	    return isOpenDebug;
	}

	public static void dump(final String p_fileName, final String p_template)
	{
		if(isOpenDebug && dumpPath != null)
		{
			FileWriter writer = null;
			try
			{
				// Adds a separator only when the folder path lacks one at its end.
				String finalFileName = dumpPath.endsWith(File.separator) ? dumpPath + p_fileName : dumpPath + File.separator + p_fileName;
				writer = new FileWriter(new File(finalFileName));
				writer.write(p_template);
				writer.flush();
			}
			catch (Exception e)
			{
				//ignored
			}
			finally
			{
				if(writer != null)
				{
					try
					{
						writer.close();
					}
					catch (IOException e)
					{
						//ignored
					}
				}
			}
		}
	}
}
