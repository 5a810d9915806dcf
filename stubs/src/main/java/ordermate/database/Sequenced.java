// Stand-in for ordermate.database.Sequenced, a class of the missing framework.
package ordermate.database;

public interface Sequenced {
}
