/*
 * Empty marker type; TaskQueue.addTask returns TaskHandle instances through it.
 */
package com.valnefen.utils.task;

public interface Task {

}
