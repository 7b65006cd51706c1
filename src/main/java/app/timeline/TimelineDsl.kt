package app.timeline

/**
 *
 * 使用 lambda 构建 Timeline 组件
 *
 */
inline fun buildTimeline(action: TimelineBuilder.() -> Unit): Timeline {
    val builder = TimelineBuilder()
    // The lambda configures a fresh builder; build runs once it returns.
    builder.action()
    return builder.build()
}
