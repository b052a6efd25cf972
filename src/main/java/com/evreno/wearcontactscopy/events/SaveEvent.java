/*
 * Declares no fields or methods, so instances differ only by type.
 */
package com.evreno.wearcontactscopy.events;

public class SaveEvent {
}
