// Stand-in for au.com.ordermate.gui.CompositeIconGenerator, a class of the missing framework.
package au.com.ordermate.gui;

public class CompositeIconGenerator {
}
