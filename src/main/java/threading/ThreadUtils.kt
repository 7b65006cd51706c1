/*
 * Runs tasks on one shared cached pool, which reuses idle threads and creates new ones when
 * needed.
 */
package threading

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's one background executor. */
object ThreadUtils {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun runInBackground(task: () -> Unit) {
        executor.execute(task)
    }
}
