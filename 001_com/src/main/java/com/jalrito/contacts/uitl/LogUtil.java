/*
 * Declares an empty class with no fields or methods.
 */
package com.jalrito.contacts.uitl;

public class LogUtil {
}
