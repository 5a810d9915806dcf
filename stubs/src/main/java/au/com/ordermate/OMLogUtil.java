// Stand-in for au.com.ordermate.OMLogUtil: configures log4j programmatically, with one log file per program and OS user.
package au.com.ordermate;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

public class OMLogUtil {
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n";

	/**
	 * Logs at INFO to the console and to logs/&lt;parentDirectory&gt;/&lt;identifier&gt;.log under the
	 * working directory (the identifier names the OS user), and returns the root logger.
	 */
	public static Logger createRootLoggerWithParentDirectory(String parentDirectory, String identifier) {
		String file = "logs" + File.separator + parentDirectory + File.separator + identifier + ".log";
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		builder.setConfigurationName(identifier);
		builder.setStatusLevel(Level.WARN);
		AppenderComponentBuilder console = builder.newAppender("console", "Console")
				.addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT)
				.add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
		AppenderComponentBuilder logFile = builder.newAppender("file", "File")
				.addAttribute("fileName", file)
				.addAttribute("append", true)
				.add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
		builder.add(console);
		builder.add(logFile);
		builder.add(builder.newRootLogger(Level.INFO).add(builder.newAppenderRef("console")).add(builder.newAppenderRef("file")));
		BuiltConfiguration configuration = builder.build();
		if (Configurator.initialize(configuration).getConfiguration() != configuration) {
			Configurator.reconfigure(configuration);
		}
		return (Logger) LogManager.getRootLogger();
	}
}
