// Stand-in for ordermate.docketprocessor.GroovyDocket, a class of the missing framework.
package ordermate.docketprocessor;

public class GroovyDocket {
}
