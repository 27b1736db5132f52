/*
 * Enumerates input field kinds, from plain text to voice.
 */
package com.landetor.tunefortwo.dto;

public enum InputType
{
    TEXT, RADIO, DROP_DOWN, DATE, TEXT_AREA,VOICE
}
