// Stand-in for Minecraft's Util: the millisecond clock, on a time source that can be replaced.
package net.minecraft;

import java.util.function.LongSupplier;

public class Util {
    public static LongSupplier timeSource = System::nanoTime;
    public static long getMillis() { return timeSource.getAsLong() / 1_000_000L; }
}
