/*
 * Wraps one int id in a public mutable field set by the constructor.
 */
package com.evreno.wearcontactscopy.events;

public class RemoveContactEvent {
  public int id;
  public RemoveContactEvent(int pid){
    id = pid;
  }
}
