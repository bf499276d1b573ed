/*
 * Declares no members; an empty utility class for this package.
 */
package com.evmeto.message.utils;

public class StringUtil {

}
