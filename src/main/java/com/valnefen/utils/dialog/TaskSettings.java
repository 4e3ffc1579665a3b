/*
 * Marker type stored by setTaskSettings; it declares no methods.
 */
package com.valnefen.utils.dialog;

public interface TaskSettings {
}
