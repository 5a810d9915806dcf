// Stand-in for ordermate.database.misc.customerdisplay.CustomerDisplayMessage, a class of the missing framework.
package ordermate.database.misc.customerdisplay;

public class CustomerDisplayMessage {
}
