/*
 * Lets request code add headers to a task once its connection is open.
 */
package com.valnefen.utils.dialog;

public interface HeaderInjector {
    public void addHttpHeaderField(HttpTaskInterface task);
}
