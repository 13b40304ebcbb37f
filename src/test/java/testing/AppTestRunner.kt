package testing

import org.robolectric.RobolectricTestRunner

/**
 * Robolectric as the phone: Retrofit hands its answers to the main thread only where the VM says
 * it is Android's, as it does on a phone; here the host JVM's name says otherwise.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            // Set while the class loads, so the VM name already reads Dalvik before Retrofit first
            // checks which platform it runs on.
            System.setProperty("java.vm.name", "Dalvik")
        }
    }
}
