// Stand-in for ordermate.docketprocessor.ZennerexReportType, a class of the missing framework.
package ordermate.docketprocessor;

public enum ZennerexReportType {
}
