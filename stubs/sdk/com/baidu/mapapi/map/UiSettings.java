// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): map gesture settings. The project only
// declares a field of this type and calls none of its members.
package com.baidu.mapapi.map;

public class UiSettings {
}
