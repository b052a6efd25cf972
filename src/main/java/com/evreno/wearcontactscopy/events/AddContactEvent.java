/*
 * Wraps a Contact in a public field; the constructor stores the reference unchecked, so null is
 * accepted.
 */
package com.evreno.wearcontactscopy.events;

import com.evreno.sharelibs.Contact;

public class AddContactEvent {
  public Contact contact;
  public AddContactEvent(Contact pcontact) {
    this.contact = pcontact;
  }
}
