/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.List;

public final class TaskIterator {
	private final List<Task> tasks = new ArrayList<>();
	private int next;

	public TaskIterator(Task... initialTasks) {
		insert(0, initialTasks);
	}

	public void insertTasksAfter(Task referenceTask, Task... newTasks) {
		insert(tasks.indexOf(referenceTask) + 1, newTasks);
	}

	public boolean hasNext() {
		return next < tasks.size();
	}

	public Task next() {
		return tasks.get(next++);
	}

	private void insert(int index, Task... newTasks) {
		for (Task task : newTasks) {
			if (task instanceof AbstractTask)
				((AbstractTask) task).taskIterator = this;
			tasks.add(index++, task);
		}
	}
}
