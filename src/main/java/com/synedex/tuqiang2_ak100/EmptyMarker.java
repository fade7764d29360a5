/*
 * Declares an empty final class with no fields or methods.
 */
package com.synedex.tuqiang2_ak100;

public final class EmptyMarker {
}
