/*
 * Fixed set of artist kinds, each of which ArtistMaster pairs with a price.
 */
package com.landetor.tunefortwo.entity;

public enum Artist {
    Male,
    Female,
    Duet,
}
