// Stand-in for ordermate.database.integration.coupon.administration.CouponAdministratorRemote, a class of the missing framework.
package ordermate.database.integration.coupon.administration;

public class CouponAdministratorRemote {
}
