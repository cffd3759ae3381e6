/*
 * Keeps pending tasks, one per id: enqueue drops any earlier task with an equal id, and runAll
 * runs the rest in insertion order, then empties the list.
 */
package com.norvitix.puremusic.media.compose.feature.main

class RunnableQueue {
    private val tasks = ArrayList<KeyedRunnable>()

    fun enqueue(task: KeyedRunnable) {
        tasks.removeAll { isSameId(task, it) }
        tasks.add(task)
    }

    fun runAll() {
        tasks.forEach { it.run() }
        tasks.clear()
    }

    private fun isSameId(task1: KeyedRunnable, task2: KeyedRunnable): Boolean {
        return task2.id == task1.id
    }

}
