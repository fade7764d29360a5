/*
 * The dialogs pass a Date or a TimeSelection and discard the returned int.
 */
package com.synedex.tuqiang2_ak100.view;

/**
 * Receives the value a picker dialog confirms.
 */
public interface ValueCallback {
	int onValueSelected(Object value);
}
