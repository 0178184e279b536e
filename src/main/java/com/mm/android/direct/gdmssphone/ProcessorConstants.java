/*
 * Holds the number of processors seen when the interface was initialised.
 */
package com.mm.android.direct.gdmssphone;

public interface ProcessorConstants {
	final public static int availableCores = Runtime.getRuntime().availableProcessors();
}
