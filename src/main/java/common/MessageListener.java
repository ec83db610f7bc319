/*
 * An empty interface: implementing it adds no methods or constants.
 */
package common;

public interface MessageListener {
}
