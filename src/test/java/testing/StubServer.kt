package testing

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Starts stubs/server/server.py once per test JVM on a free loopback port and points BaseUrl at it. */
object StubServer {
    private val lines = CopyOnWriteArrayList<String>()
    private var baseUrl: String? = null

    @Synchronized
    fun start(): String {
        // Later calls reuse the running server and set the property again.
        baseUrl?.let { System.setProperty("humo.base_url", it); return it }
        val script = System.getenv("STUB_SERVER") ?: File("stubs/server/server.py").absolutePath
        // With port 0 the server picks a free port and reports it on its first line. Errors are
        // merged in, so a crash also shows there.
        val process = ProcessBuilder("python3", script, "--port", "0").redirectErrorStream(true).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val reader = process.inputStream.bufferedReader()
        val first = reader.readLine() ?: error("stub server did not start")
        // If the first line is not the listening line, this fails on the null match.
        val port = Regex("listening on 127.0.0.1:(\\d+)").find(first)!!.groupValues[1]
        // Keeps reading the output so the server never blocks on a full pipe, and keeps the lines
        // for smsCode.
        Thread { reader.forEachLine { lines.add(it) } }.apply { isDaemon = true }.start()
        baseUrl = "http://127.0.0.1:$port/"
        System.setProperty("humo.base_url", baseUrl!!)
        return baseUrl!!
    }

    /** The last SMS code the server sent to this phone (digits with country code), waiting for it. */
    fun smsCode(phone: String): String {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (System.nanoTime() < deadline) {
            // The newest matching line wins, so a code sent later replaces an earlier one. For
            // example, "SMS to +992900222001: 1234" gives 1234.
            lines.lastOrNull { it.startsWith("SMS to +$phone:") }?.let { return it.substringAfterLast(": ").trim() }
            Thread.sleep(20)
        }
        error("no SMS to $phone")
    }
}
