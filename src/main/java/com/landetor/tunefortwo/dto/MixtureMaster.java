/*
 * Two tiers of mixing and mastering: standard and professional.
 */
package com.landetor.tunefortwo.dto;

public enum MixtureMaster
{
Standard_Mixing_Master,Professional_Mixing_Master
}
