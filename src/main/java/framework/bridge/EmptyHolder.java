/*
 * Declares a final class with no fields, methods or declared constructors.
 */
package framework.bridge;

public final class EmptyHolder {
}
