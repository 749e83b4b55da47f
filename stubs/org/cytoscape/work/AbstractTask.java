/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.work;

public abstract class AbstractTask implements Task {
	/** The iterator that holds this task; set by TaskIterator. */
	TaskIterator taskIterator;

	protected final void insertTasksAfterCurrentTask(Task... tasks) {
		taskIterator.insertTasksAfter(this, tasks);
	}
}
