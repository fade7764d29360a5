/*
 * Defines four fixed page modes as plain enum constants with no fields or behaviour.
 */
package com.synedex.tuqiang2_ak100;

public enum PageMode {
    GROUP, MAP, MAX_REGISTER_COUNT, PLAYBACK
}
