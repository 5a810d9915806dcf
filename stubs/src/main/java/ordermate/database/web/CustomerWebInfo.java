// Stand-in for ordermate.database.web.CustomerWebInfo, a class of the missing framework.
package ordermate.database.web;

public class CustomerWebInfo {
}
