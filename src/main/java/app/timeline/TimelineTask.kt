package app.timeline

/**
 *
 * 用于储存延时执行的任务的数据类型
 *
 */
internal class TimelineTask(
        var millis: Long,
        var task: Runnable?) : Comparable<TimelineTask> {

    // 用于排序
    final override fun compareTo(other: TimelineTask) = this.millis.compareTo(other.millis)
}
