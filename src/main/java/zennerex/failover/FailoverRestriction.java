/*
 * Two states, Enabled and Disabled, for a failover restriction setting.
 */
package zennerex.failover;

public enum FailoverRestriction {
    Enabled, Disabled;
}
