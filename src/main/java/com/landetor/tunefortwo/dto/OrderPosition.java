/*
 * Order stages declared from saved through confirmed, composing, recording, delivered.
 */
package com.landetor.tunefortwo.dto;

public enum OrderPosition
{
    ORDER_SAVED,ORDER_CONFIRMED,SONG_COMPOSING,SONG_RECORDING,DELIVERED
}
