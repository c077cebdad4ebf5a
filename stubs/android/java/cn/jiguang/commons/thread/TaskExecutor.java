// Stand-in for cn.jiguang.commons.thread.TaskExecutor (JPush commons, not served): runs tasks on a
// thread pool chosen by task type.
package cn.jiguang.commons.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public enum TaskType {
        NETWORK
    }

    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService network = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "jg-network");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, TaskType type) {
        // NETWORK is the only type there is
        network.execute(task);
    }
}
