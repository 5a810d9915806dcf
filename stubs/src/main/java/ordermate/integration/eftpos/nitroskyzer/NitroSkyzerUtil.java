// Stand-in for ordermate.integration.eftpos.nitroskyzer.NitroSkyzerUtil, a class of the missing framework.
package ordermate.integration.eftpos.nitroskyzer;

public class NitroSkyzerUtil {
}
