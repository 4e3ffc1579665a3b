/*
 * Empty base type extended by the category adapters' view holder classes.
 */
package com.valnefen.view.page.adapter;

public class BaseHolder {
}
