/*
 * Declares no members, so implementing it adds nothing.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.network;

public interface Constants {
}
