/*
 * Declares no methods, so implementing it only tags a type.
 */
package framework.callback;

public interface MarkerCallback {}
