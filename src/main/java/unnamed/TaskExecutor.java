package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池. getExecutor, getPool and getThreadPool return the same pool; each TaskExecutor
 * owns its pool, so shutting one down does not stop the others.
 */
public class TaskExecutor {

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public ExecutorService getExecutor() {
		return executor;
	}

	public ExecutorService getPool() {
		return executor;
	}

	public ExecutorService getThreadPool() {
		return executor;
	}
}
