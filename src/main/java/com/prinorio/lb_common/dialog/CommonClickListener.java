/*
 * One click callback that passes no view and no data.
 */
package com.prinorio.lb_common.dialog;

public interface CommonClickListener {
    void onClick();
}
