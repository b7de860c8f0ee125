/*
 * A callback with no arguments, for a click whose details the receiver does not need.
 */
package ui.listener;

public interface ClickListener {

    void onClick();
}
