package net.pelvovan

import task.NamedTask
import util.Util

class IdleConnectionCleaner(
    val pool: ConnectionPool,
    name: String
) : NamedTask(name, true) {

    /**
     * Evicts at most one connection per run; the result is nanoseconds until the next run.
     */
    override fun cleanup(): Long {
        // MIN_VALUE lets the first idle connection always replace it.
        var longestIdleDurationNs = Long.MIN_VALUE
        var longestIdleConnection: Connection? = null

        val nanoTime = System.nanoTime()
        var idleConnectionCount = 0
        var inUseConnectionCount = 0
        for (connection in pool.connections) {
            synchronized(connection) {
                when {

                    // If the connection is in use, keep searching.
                    pool.pruneAndGetAllocationCount(connection, nanoTime) > 0 -> inUseConnectionCount++

                    else -> {
                        idleConnectionCount++

                        val idleDurationNs = nanoTime - connection.idleAtNanos //calculate idle duration
                        if (idleDurationNs > longestIdleDurationNs) {
                            longestIdleDurationNs = idleDurationNs
                            longestIdleConnection = connection
                        }
                    }
                }
            }
        }

        return when {

            //evict the longest idle connection
            longestIdleDurationNs >= pool.keepAliveDurationNs || idleConnectionCount > pool.maxIdleConnections
            -> {

                // We've found a connection to evict. Remove it from the list, then close it below (outside of the
                // synchronized block).
                val connection = synchronized(longestIdleConnection!!) {
                    // Rechecked under the lock, since its state may have changed after the scan
                    // released it.
                    when {
                        // Still in use, leave it alone.
                        longestIdleConnection!!.allocations.isNotEmpty() -> null

                        // If it became idle while we were searching, abandon it.
                        longestIdleConnection!!.idleAtNanos + longestIdleDurationNs != nanoTime -> null

                        else -> {
                            // Set before removal so no new exchanges start on a connection leaving
                            // the pool.
                            longestIdleConnection!!.noNewExchanges = true
                            pool.connections.remove(longestIdleConnection!!)
                            longestIdleConnection!!
                        }
                    }
                }

                // Closed outside the lock so socket I/O doesn't hold the connection's monitor.
                connection?.apply {
                    //close the connection
                    Util.closeQuietly(socket!!)
                }

                // Only when this run removed the last connection.
                if (connection != null && pool.connections.isEmpty()) {
                    pool.taskRunner.cleanup()
                }

                // Clean up again immediately.
                return 0
            }

            // E.g. 300 s keep-alive, 120 s longest idle: next run in 180 s.
            idleConnectionCount > 0 -> {
                // A connection will be ready to evict soon.
                pool.keepAliveDurationNs - longestIdleDurationNs
            }
            inUseConnectionCount > 0 -> {
                // All connections are in use. It'll be at least the keep alive duration 'til we run again.
                pool.keepAliveDurationNs
            }
            else -> {
                // No connections, idle or in use.
                -1
            }
        }
    }

}
