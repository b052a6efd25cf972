/*
 * Holds one String in a public field, set by the constructor without validation.
 */
package com.evreno.wearcontactscopy.events;

public class AddNumberEvent {
  public String numberChar;
  public AddNumberEvent(String number) {
    numberChar = number;
  }
}
