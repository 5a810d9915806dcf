// Stand-in for au.com.ordermate.configuration.Config, a class of the missing framework.
package au.com.ordermate.configuration;

public class Config {
}
