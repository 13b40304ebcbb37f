package api

/**
 * Where the clients send their requests. The server's address comes from the system property
 * "humo.base_url" (read on every use); without it, the stand-in server on this machine.
 */
object BaseUrl {
    /**
     * Keep the trailing slash in the default: Retrofit rejects a base URL whose path does not end
     * in '/'.
     */
    val BASE_URL: String
        get() = System.getProperty("humo.base_url", "http://127.0.0.1:8080/")

    /** Connect, read and write timeout of the clients, in seconds. */
    const val SHORT_TIMEOUT: Long = 30
}
