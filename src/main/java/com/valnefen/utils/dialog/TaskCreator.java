/*
 * Builds the HTTP task for a request and receives the queue handle it is given.
 */
package com.valnefen.utils.dialog;

import com.valnefen.utils.task.Task;

public interface TaskCreator {
    public HttpTaskInterface createHttpTask();

    public void setTaskHandle(Task task);
}
