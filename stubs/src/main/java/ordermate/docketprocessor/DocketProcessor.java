// Stand-in for ordermate.docketprocessor.DocketProcessor, a class of the missing framework.
package ordermate.docketprocessor;

public class DocketProcessor {
}
