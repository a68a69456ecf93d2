/*
 * Empty type; TaskExecutor passes null as one to select the one-argument TaskQueue constructor.
 */
package app.task;

public class QueueMarker {
}
