// Stand-in for ordermate.maps.docket.SalesAccountDocketMap, a class of the missing framework.
package ordermate.maps.docket;

public class SalesAccountDocketMap {
}
